/*
 * Global plugins come from the hies.export.globalplugins system property, which the loader test
 * sets and clears.
 */
package kd.hr.hies.common.util;

public class HIESUtil {

    /**
     * 全局插件，JSON数组 [{"ClassName": ..., "Enabled": ...}]，未配置时为null
     */
    public static String getGlobalPlugins() {
        return System.getProperty("hies.export.globalplugins");
    }
}
