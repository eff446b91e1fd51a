// Stand-in for the platform: no resource packs here, a text is loaded as itself.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return text;
    }
}
