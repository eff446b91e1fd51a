/*
 * Supplies the service app id with "hies" as the fallback, and logs the class names of loaded
 * plugins.
 */
package kd.hr.hies.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class MethodUtil {

    private static final Log logger = LogFactory.getLog(MethodUtil.class);

    /**
     * 服务所在应用，未指定时为本应用
     */
    public static String getRouteAppId(String serviceAppId) {
        return StringUtils.isEmpty(serviceAppId) ? "hies" : serviceAppId;
    }

    public static void printPlugins(List<?> plugins) {
        // Logs class names rather than the objects, e.g. [a.b.A, a.b.C].
        logger.info("loaded plugins:{}", plugins.stream().map(plugin -> plugin.getClass().getName())
            .collect(Collectors.toList()));
    }
}
