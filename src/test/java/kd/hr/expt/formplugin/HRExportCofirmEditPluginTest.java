/*
 * Drives HRExportCofirmEditPlugin through FormView. Each test opens confirm dialogs under one
 * parent view, clicks OK and checks error notifications, the message label, the closed state and
 * the forms opened on the parent. Templates and encryption rows are saved through
 * SaveServiceHelper, each template assigned to user 7, the current user. Three plugins, named in
 * opPlugins, make the service fail, rename entity and parameters, or narrow the template list.
 */
package kd.hr.expt.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.expt.common.dto.TplInfo;
import kd.hr.expt.common.plugin.BeforeShowConfirmEventArgs;
import kd.hr.expt.common.plugin.BeforeShowTemplateSelectListEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;

class HRExportCofirmEditPluginTest {

    /**
     * Its KDBizException makes runConfirmPlugin return a failed Result with the message "refused".
     */
    public static class Refuse implements HRExportPlugin {
        public void beforeShowConfirm(BeforeShowConfirmEventArgs args) {
            throw new KDBizException("refused");
        }
    }

    /**
     * Changes four of the six confirm fields; formId e_x becomes e_x_leaver, which redirects the
     * export and changes which templates are listed.
     */
    public static class Rename implements HRExportPlugin {
        public void beforeShowConfirm(BeforeShowConfirmEventArgs args) {
            args.setDisplayName("Leavers");
            args.setFormId(args.getFormId() + "_leaver");
            args.setExtParam("ext");
            args.setCustomFileName("file");
        }
    }

    /**
     * Removes update templates from the offered list, e.g. 51 and 53 remain of 51, 52 and 53.
     */
    public static class OnlyNew implements HRExportPlugin {
        public void beforeShowTemplateSelectList(BeforeShowTemplateSelectListEventArgs args) {
            args.getqFilterList().add(new QFilter("importtype", "=", "new"));
        }
    }

    /**
     * Shown forms accumulate within one test, hence get(1) for a second export.
     */
    private final FormView parent = new FormView(new FormShowParameter());

    /**
     * Puts three permission keys; okChecksRightsBeforeExport later blanks PermissionItemId to
     * provoke a refusal.
     */
    HRExportCofirmEditPluginTest() {
        RequestContext.getOrCreate().setCurrUserId(7L);
        parent.getPageCache().put("CheckRightAppId", "hrpi");
        parent.getPageCache().put("BillFormId", "hrpi_employee");
        parent.getPageCache().put("PermissionItemId", "export");
    }

    /**
     * Extra custom parameters come as key, value pairs after the entity.
     */
    private FormView open(String entity, String... params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setParentPageId(parent.getFormShowParameter().getPageId());
        parameter.setCustomParam("content", "Export %s?");
        parameter.setCustomParam("displayName", "Staff");
        parameter.setCustomParam("formId", entity);
        parameter.setCustomParam("tmpltype", "export");
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam(params[i], params[i + 1]);
        }
        return new FormView(parameter, new HRExportCofirmEditPlugin());
    }

    private static void save(String entity, Object... values) {
        DynamicObject row = new DynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String)values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {row});
    }

    /**
     * Saves an enabled export template with an empty unique value in user 7's scope; source orgen
     * makes it the full template.
     */
    private static void template(String entity, long id, String importType, String source) {
        save("hies_diaetplconf", "id", id, "name", "T" + id, "entity.number", entity, "tmpltype", "export",
            "enable", "1", "source", source, "importtype", importType, "mainentityuniqueval", "");
        save("hies_tplapplyscope", "tpl", id, "user", 7L);
    }

    /**
     * Asserts that exactly one form was opened on the parent and returns it.
     */
    private FormShowParameter shownForm() {
        assertEquals(1, parent.getShownForms().size());
        return parent.getShownForms().get(0);
    }

    private static Long tplId(FormShowParameter form) {
        return ((TplInfo)form.getCustomParam("tplInfo")).getTplPkId();
    }

    private static String listFilter(FormShowParameter form) {
        return ((ListShowParameter)form).getListFilterParameter().getQFilters().toString();
    }

    @Test
    void showsConfirmMessageOrServiceFailure() {
        FormView dialog = open("e_msg");
        assertEquals("Export Staff?", ((Label)dialog.getControl("message")).getText());
        assertEquals("e_msg", dialog.getPageCache().get("formId"));

        // On a failed service call the error is shown, the label stays empty and no formId is
        // cached.
        FormView failed = open("e_fail", "opPlugins", Refuse.class.getName());
        assertEquals(List.of("refused"), failed.getErrorNotifications());
        assertNull(((Label)failed.getControl("message")).getText());
        assertNull(failed.getPageCache().get("formId"));
    }

    @Test
    void okChecksRightsBeforeExport() {
        // Cancelling the data right, or the function right with caption Staff list, makes OK fail
        // with a matching error while the dialog stays open.
        FormView dataRight = open("e_right");
        dataRight.getFormShowParameter().setCancelDataRight(true);
        FormView funcRight = open("e_right");
        funcRight.getFormShowParameter().setCancelRight(1);
        funcRight.getFormShowParameter().getFormConfig().setCaption(new LocaleString("Staff list"));
        for (FormView dialog : List.of(dataRight, funcRight)) {
            dialog.click("btnok");
            assertFalse(dialog.isClosed());
        }
        assertTrue(dataRight.getErrorNotifications().get(0).contains("数据权限"));
        assertTrue(funcRight.getErrorNotifications().get(0).contains("Staff list功能权限"));

        // With an empty PermissionItemId, OK reports "No permission" and opens nothing.
        parent.getPageCache().put("PermissionItemId", "");
        FormView refused = open("e_right");
        refused.click("btnok");
        assertTrue(refused.getErrorNotifications().get(0).startsWith("No permission"));
        assertTrue(parent.getShownForms().isEmpty());
    }

    @Test
    void exportsWithoutTemplateToProgressOrPasswordForm() {
        // With no exportModle no template is used: OK opens the progress form with Rename's values
        // and a null template id, then closes the dialog.
        FormView dialog = open("e_plain", "queryEntityId", "e_query", "opPlugins", Rename.class.getName());
        dialog.click("btnok");
        FormShowParameter progress = shownForm();
        assertEquals("hies_exptprogress", progress.getFormId());
        assertEquals("e_plain_leaver", progress.getCustomParam("formId"));
        assertEquals("e_query", progress.getCustomParam("queryEntityId"));
        assertEquals("ext", progress.getCustomParam("extParam"));
        assertEquals("file", progress.getCustomParam("customFileName"));
        assertNull(tplId(progress));
        assertTrue(dialog.isClosed());

        // A tpl 0 config encrypts the whole entity, so the same kind of export opens the password
        // form instead.
        save("hies_encryptconf", "entity.number", "e_secret", "tpl", 0L, "enable", "1");
        open("e_secret").click("btnok");
        assertEquals("hies_exptpwd", parent.getShownForms().get(1).getFormId());
    }

    @Test
    void exportsByOneTemplateOrOffersTheList() {
        // Only 11 is a usable normal template for e_one; the encryption row names tpl 99, so
        // template 11 exports straight to progress.
        template("e_one", 11L, "new", "normal");
        template("e_one", 12L, "new", "orgen");
        template("e_other", 13L, "new", "normal");
        save("hies_encryptconf", "entity.number", "e_one", "tpl", 99L, "enable", "1");
        open("e_one", "exportModle", "Tpl").click("btnok");
        assertEquals("hies_exptprogress", shownForm().getFormId());
        assertEquals(11L, tplId(shownForm()));

        template("e_two", 21L, "new", "normal");
        template("e_two", 22L, "update", "external");
        // With two usable templates and category exportbyexpttpl, OK opens
        // hies_expttplselectbyexpt filtered to ids 21, 22 and carrying the parent's permission
        // keys.
        FormView dialog = open("e_two", "exportModle", "Tpl", "OprCategory", "exportbyexpttpl");
        dialog.click("btnok");
        FormShowParameter list = parent.getShownForms().get(1);
        assertEquals("hies_expttplselectbyexpt", list.getFormId());
        assertEquals("[id in [21, 22], tmpltype = export]", listFilter(list));
        // It is true here with the entity unchanged, and false in
        // pluginsChangeEntityMessageAndTemplates, where Rename changes it.
        assertEquals(true, list.getCustomParam("isCurrentList"));
        assertEquals("hrpi", list.getCustomParam("CheckRightAppId"));
        assertTrue(dialog.isClosed());
    }

    @Test
    void offersDeleteTemplatesWithTheFullTemplate() {
        // A delete template is offered in the list together with full template 32 rather than
        // exported directly.
        template("e_del", 31L, "delete", "normal");
        template("e_del", 32L, "new", "orgen");
        open("e_del", "exportModle", "Tpl").click("btnok");
        assertEquals("[id in [31, 32], tmpltype = export]", listFilter(shownForm()));
    }

    @Test
    void exportsTheFullTemplateWhenNoneIsUsable() {
        // When only the orgen template exists, it is exported directly and named "全量模板_" plus the
        // display name.
        template("e_full", 41L, "new", "orgen");
        open("e_full", "exportModle", "Tpl").click("btnok");
        assertEquals(41L, tplId(shownForm()));
        assertEquals("全量模板_Staff", ((TplInfo)shownForm().getCustomParam("tplInfo")).getTplName());

        // With no template at all, the import-template list opens under the always-false filter 1
        // != 1.
        open("e_none", "exportModle", "Tpl").click("btnok");
        FormShowParameter list = parent.getShownForms().get(1);
        assertEquals("hies_expttplselectbyimpt", list.getFormId());
        assertEquals("[1 != 1]", listFilter(list));
    }

    @Test
    void pluginsChangeEntityMessageAndTemplates() {
        template("e_base_leaver", 51L, "new", "normal");
        template("e_base_leaver", 52L, "update", "normal");
        template("e_base_leaver", 53L, "new", "normal");
        // Rename changes formId before templates are looked up, so e_base_leaver's three templates
        // are offered.
        FormView dialog = open("e_base", "exportModle", "Tpl", "opPlugins", Rename.class.getName());
        assertEquals("Export Leavers?", ((Label)dialog.getControl("message")).getText());
        dialog.click("btnok");
        FormShowParameter list = shownForm();
        assertEquals("e_base_leaver", list.getCustomParam("formId"));
        assertEquals(false, list.getCustomParam("isCurrentList"));
        assertEquals("[id in [51, 52, 53], tmpltype = export]", listFilter(list));

        // Adding OnlyNew drops update template 52.
        open("e_base", "exportModle", "Tpl", "opPlugins", Rename.class.getName() + "," + OnlyNew.class.getName())
            .click("btnok");
        assertEquals("[id in [51, 53], tmpltype = export]", listFilter(parent.getShownForms().get(1)));
    }
}
