/*
 * Service side of the export dialog. Each call builds an event argument object from a parameter
 * map, loads the user plugins for the entity, fires one event through UserExportPluginEngine and
 * packs the possibly changed arguments into a Result. A KDBizException from a plugin becomes a
 * failed Result carrying its message; other exceptions still propagate. The opPlugins and
 * listPlugins entries of the map name the plugin classes.
 */
package kd.hr.expt.mservice;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.expt.common.plugin.BeforeShowConfirmEventArgs;
import kd.hr.expt.common.plugin.BeforeShowTemplateSelectListEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.expt.common.plugin.UserExportPluginEngine;
import kd.hr.expt.common.util.UserExportPluginUtil;
import kd.hr.expt.mservice.api.IExportService;
import kd.hr.hies.common.dto.Result;

public class ExportServiceImpl implements IExportService {

    @Override
    public Result runConfirmPlugin(Map<String, Object> param) {
        try {
            BeforeShowConfirmEventArgs args = new BeforeShowConfirmEventArgs((String)param.get("content"),
                (String)param.get("displayName"), (String)param.get("formId"), (String)param.get("queryEntityId"),
                (String)param.get("extParam"), (String)param.get("customFileName"));
            // Plugins are loaded for formId and extParam as given, so a plugin's change to formId
            // alters the returned data, not which plugins run.
            UserExportPluginEngine.fireUserPluginEvent(loadPlugins(param, args.getFormId(), args.getExtParam()),
                "beforeShowConfirm", args);
            Map<String, String> data = new HashMap<>(8);
            data.put("content", args.getContent());
            data.put("displayName", args.getDisplayName());
            data.put("formId", args.getFormId());
            data.put("queryEntityId", args.getQueryEntityId());
            data.put("extParam", args.getExtParam());
            data.put("customFileName", args.getCustomFileName());
            return Result.success(data);
        } catch (KDBizException e) {
            return Result.fail(e.getMessage());
        }
    }

    @Override
    public Result beforeShowTemplateSelectListEvent(Map<String, Object> params) {
        try {
            BeforeShowTemplateSelectListEventArgs args = new BeforeShowTemplateSelectListEventArgs(
                (String)params.get("entityId"), (String)params.get("extParam"));
            UserExportPluginEngine.fireUserPluginEvent(loadPlugins(params, args.getEntityId(), args.getExtParam()),
                "beforeShowTemplateSelectList", args);
            // The filters are reduced to serialized strings. args itself is the Result data, so
            // the caller reads getqFilterListStr.
            args.setqFilterListStr(args.getqFilterList().stream().map(QFilter::toSerializedString)
                .collect(Collectors.toList()));
            return Result.success(args);
        } catch (KDBizException e) {
            return Result.fail(e.getMessage());
        }
    }

    private List<HRExportPlugin> loadPlugins(Map<String, Object> param, String entityId, String extParam) {
        // ConcurrentHashMap rejects null values, so null entries are dropped first; a missing
        // extParam simply has no key.
        ConcurrentHashMap<String, Object> customParams = new ConcurrentHashMap<>(param.size());
        param.forEach((key, value) -> {
            if (value != null) {
                customParams.put(key, value);
            }
        });
        return UserExportPluginUtil.getHRExportPlugin((String)param.get("opPlugins"), null,
            UserExportPluginUtil.getListPlugin((List<String>)param.get("listPlugins")), extParam, customParams,
            Collections.singletonList(entityId), null);
    }
}
