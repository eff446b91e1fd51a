// Stand-in for the platform: the string values a page keeps.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);
}
