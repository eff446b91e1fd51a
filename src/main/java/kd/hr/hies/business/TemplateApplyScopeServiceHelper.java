/*
 * Builds an id-in filter over the templates that hies_tplapplyscope assigns to the current
 * request's user.
 */
package kd.hr.hies.business;

import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TemplateApplyScopeServiceHelper {

    /**
     * 当前用户适用的模板
     */
    public static QFilter getCurrentUserTemplate() {
        // Example: user 7 with scope rows for tpl 21 and 22 gives id in [21, 22], the form seen in
        // the dialog tests' list filters.
        QFilter userFilter = new QFilter("user", "=", RequestContext.getOrCreate().getCurrUserId());
        return new QFilter("id", "in", QueryServiceHelper.query("HRTplApplyScope", "hies_tplapplyscope", "tpl",
            new QFilter[] {userFilter}, "", -1).stream().map(row -> row.getLong("tpl")).collect(Collectors.toList()));
    }
}
