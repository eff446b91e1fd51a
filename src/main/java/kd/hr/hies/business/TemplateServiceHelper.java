/*
 * Fetches at most one enabled orgen-source template matching entity, template type and main-entity
 * unique value, with only id and name, or null when none matches.
 */
package kd.hr.hies.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.common.util.HRQFilterHelper;

public class TemplateServiceHelper {

    /**
     * 组织的全量模板，没有时为null
     */
    public static DynamicObject getOrgenFullTemplate(String entityNumber, String uniqueVal, String tplType) {
        // All five conditions must hold; in the dialog tests such a row (id 41) is exported when
        // it is the entity's only template.
        QFilter[] filters = {new QFilter("entity.number", "=", entityNumber), new QFilter("tmpltype", "=", tplType),
            HRQFilterHelper.buildEnable(), new QFilter("source", "=", "orgen"),
            new QFilter("mainentityuniqueval", "=", uniqueVal)};
        DynamicObjectCollection rows = QueryServiceHelper.query("HRFullTemplate", "hies_diaetplconf", "id, name",
            filters, "", 1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
