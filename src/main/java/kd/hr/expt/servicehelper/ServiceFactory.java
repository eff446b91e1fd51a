/*
 * Maps the simple name "IExportService" to one shared ExportServiceImpl instance, fixed at class
 * load; any other name yields null.
 */
package kd.hr.expt.servicehelper;

import java.util.Map;

import kd.hr.expt.mservice.ExportServiceImpl;
import kd.hr.expt.mservice.api.IExportService;

/**
 * 导出服务工厂，DispatchServiceHelper按服务名取服务
 */
public class ServiceFactory {

    private static final Map<String, Object> SERVICES = Map.of(IExportService.class.getSimpleName(),
        new ExportServiceImpl());

    public static Object getService(String serviceName) {
        return SERVICES.get(serviceName);
    }
}
