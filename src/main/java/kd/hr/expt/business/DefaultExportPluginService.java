/*
 * Looks up the class names of enabled default export plugins in hies_defaultplugin for the given
 * entities, keeping those with an empty template type or the template's own type.
 */
package kd.hr.expt.business;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.common.util.HRQFilterHelper;

public class DefaultExportPluginService {

    /**
     * 实体的默认插件：模板类型为空的，以及与模板的模板类型相同的
     */
    public static List<String> getDefaultPlugins(List<String> entitys, DynamicObject templateData) {
        // Example: with no template only "" matches; with a template whose tmpltype is "export",
        // both "" and "export" match.
        List<String> tplTypes = templateData == null ? Arrays.asList("")
            : Arrays.asList("", templateData.getString("tmpltype"));
        QFilter[] filters = {new QFilter("entity.number", "in", entitys), new QFilter("tmpltype", "in", tplTypes),
            HRQFilterHelper.buildEnable()};
        return QueryServiceHelper.query("HRDefaultPlugin", "hies_defaultplugin", "classname", filters, "", -1)
            .stream().map(row -> row.getString("classname")).collect(Collectors.toList());
    }
}
