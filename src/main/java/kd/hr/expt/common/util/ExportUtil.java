/*
 * Helpers the export dialog uses after OK. isEntityEncrypt checks hies_encryptconf, and the result
 * chooses between the password form and the progress form. Both forms open modally on the dialog's
 * parent page with the template, extension parameter, file name and entity. putPermissionInfo
 * copies the parent page's permission keys onto a list's show parameters.
 */
package kd.hr.expt.common.util;

import java.util.Arrays;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.expt.common.dto.TplInfo;
import kd.hr.hbp.common.util.HRQFilterHelper;

public class ExportUtil {

    public static final String PWD_FORM = "hies_exptpwd";
    public static final String PROGRESS_FORM = "hies_exptprogress";
    /**
     * These are the same keys the host puts into the list page cache before it opens the dialog.
     */
    private static final String[] PERMISSION_KEYS = {"CheckRightAppId", "MainOrgIds", "RealPermissionEntityId",
        "BillFormId", "OperateName", "PermissionItemId"};

    /**
     * 实体是否加密：加密配置的tpl为0时整个实体加密，否则只有该模板加密
     */
    public static boolean isEntityEncrypt(String entityNumber, Long tplId) {
        // Example: tplId 11 matches rows with tpl 0 (whole entity) or 11, so a config for tpl 99
        // leaves template 11 unencrypted. A null tplId becomes [0, 0], so only entity-wide rows
        // count, and limit 1 suffices because only existence matters.
        QFilter[] filters = {new QFilter("entity.number", "=", entityNumber),
            new QFilter("tpl", "in", Arrays.asList(0L, tplId == null ? 0L : tplId)), HRQFilterHelper.buildEnable()};
        return !QueryServiceHelper.query("HRExportEncrypt", "hies_encryptconf", "id", filters, "", 1).isEmpty();
    }

    public static void showEntityPwdForm(TplInfo tplInfo, IFormView view, String extParam, String customFileName,
        String entityNumber) {
        showForm(PWD_FORM, tplInfo, view, extParam, customFileName, entityNumber, null);
    }

    public static void showProgressForm(TplInfo tplInfo, IFormView view, String extParam, String customFileName,
        String entityNumber, String queryEntityId) {
        showForm(PROGRESS_FORM, tplInfo, view, extParam, customFileName, entityNumber, queryEntityId);
    }

    /**
     * 在父页面打开，因为确认框随后关闭
     */
    private static void showForm(String formId, TplInfo tplInfo, IFormView view, String extParam,
        String customFileName, String entityNumber, String queryEntityId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("tplInfo", tplInfo);
        showParameter.setCustomParam("extParam", extParam);
        showParameter.setCustomParam("customFileName", customFileName);
        showParameter.setCustomParam("formId", entityNumber);
        // Only the progress form gets queryEntityId; showEntityPwdForm passes null anyway.
        if (PROGRESS_FORM.equals(formId)) {
            showParameter.setCustomParam("queryEntityId", queryEntityId);
        }
        // The parent view is found by page id, so the dialog's show parameter must carry a parent
        // page id.
        view.getViewNoPlugin(view.getFormShowParameter().getParentPageId()).showForm(showParameter);
    }

    /**
     * 带上父页面的权限信息，列表按同样的权限校验
     */
    public static void putPermissionInfo(FormShowParameter showParameter, IPageCache parentPageCache) {
        for (String key : PERMISSION_KEYS) {
            showParameter.setCustomParam(key, parentPageCache.get(key));
        }
    }
}
