/*
 * Calls one named HRExportPlugin event on each plugin in list order, by reflection.
 */
package kd.hr.expt.common.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class UserExportPluginEngine {

    /**
     * 按插件顺序触发事件，插件抛出的异常原样抛出
     */
    public static void fireUserPluginEvent(List<HRExportPlugin> plugins, String eventName, Object args) {
        try {
            // getMethod needs the exact parameter class, so args must be the event's declared
            // argument type; an unknown name becomes IllegalArgumentException.
            Method event = HRExportPlugin.class.getMethod(eventName, args.getClass());
            for (HRExportPlugin plugin : plugins) {
                event.invoke(plugin, args);
            }
        } catch (InvocationTargetException e) {
            // An unchecked plugin exception such as KDBizException is rethrown unwrapped, so
            // callers can catch it directly.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException)e.getCause()
                : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(eventName, e);
        }
    }
}
