// Stand-in for the platform: no script engine runs here, so none debugs.
package kd.bos.script;

public class ProjectInitializerManager {

    public static boolean getEngineAutoDebug(String engineName) {
        return false;
    }
}
