// The host's part, done as the platform would: opens an employee list and, from it, the export
// confirm dialog, clicks OK and prints what the views show.
package kd.hr.expt.example;

import java.util.Arrays;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.expt.formplugin.HRExportCofirmEditPlugin;

public class ExportConfirmExample {

    public static void main(String[] args) {
        // User id 1 matches the user on both apply-scope rows saved next, so
        // getCurrentUserTemplate yields the filter id in [101, 102].
        RequestContext.getOrCreate().setCurrUserId(1L);
        // Saves two enabled normal export templates for hrpi_employee, one of import type new and
        // one update, both in user 1's scope. The dialog tests expect a template selection list,
        // not a direct export, when two templates are usable.
        SaveServiceHelper.save(new DynamicObject[] {
            row("hies_diaetplconf", "id", 101L, "name", "Employees (new)", "entity.number", "hrpi_employee",
                "tmpltype", "export", "enable", "1", "source", "normal", "importtype", "new"),
            row("hies_diaetplconf", "id", 102L, "name", "Employees (update)", "entity.number", "hrpi_employee",
                "tmpltype", "export", "enable", "1", "source", "normal", "importtype", "update"),
            row("hies_tplapplyscope", "tpl", 101L, "user", 1L), row("hies_tplapplyscope", "tpl", 102L, "user", 1L)});

        FormShowParameter listParameter = new FormShowParameter();
        listParameter.setFormId("hrpi_employee");
        FormView listView = new FormView(listParameter);
        // These are the keys ExportUtil.putPermissionInfo copies from the parent page onto a
        // template list's show parameters.
        IPageCache pageCache = listView.getPageCache();
        pageCache.put("CheckRightAppId", "hrpi");
        pageCache.put("MainOrgIds", "[100000]");
        pageCache.put("RealPermissionEntityId", "hrpi_employee");
        pageCache.put("BillFormId", "hrpi_employee");
        pageCache.put("OperateName", "export");
        pageCache.put("PermissionItemId", "hrpi_employee_export");

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hies_exportconfirm");
        // Forms opened after OK go to the parent page, so they show up in listView.getShownForms()
        // below.
        parameter.setParentPageId(listParameter.getPageId());
        // %s takes displayName, so the printed message reads "Export Employees?".
        parameter.setCustomParam("content", "Export %s?");
        parameter.setCustomParam("displayName", "Employees");
        parameter.setCustomParam("formId", "hrpi_employee");
        // "Tpl" turns on template export; without it the tests show a plain export straight to the
        // progress form.
        parameter.setCustomParam("exportModle", "Tpl");
        parameter.setCustomParam("tmpltype", "export");
        parameter.setCustomParam("opPlugins", "");
        parameter.setCustomParam("listPlugins", Arrays.asList());
        FormView dialog = new FormView(parameter, new HRExportCofirmEditPlugin());
        System.out.println("message: " + ((Label)dialog.getControl("message")).getText());
        dialog.click("btnok");

        dialog.getErrorNotifications().forEach(message -> System.out.println("error: " + message));
        listView.getShownForms().forEach(form -> System.out.println("shown: " + form.getFormId() + " "
            + form.getCustomParams()));
        System.out.println("dialog closed: " + dialog.isClosed());
    }

    /**
     * Values alternate name, value; an odd count throws ArrayIndexOutOfBoundsException at values[i
     * + 1].
     */
    private static DynamicObject row(String entityName, Object... values) {
        DynamicObject row = new DynamicObject(entityName);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String)values[i], values[i + 1]);
        }
        return row;
    }
}
