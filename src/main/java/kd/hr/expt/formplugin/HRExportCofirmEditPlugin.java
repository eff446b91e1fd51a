/*
 * Backs the confirmation dialog shown before an export, then routes the export to the progress
 * form, the password form or a template lookup list. On creation it sends the dialog's parameters
 * to the remote "runConfirmPlugin" call and caches the returned extParam, formId, queryEntityId
 * and customFileName. Later steps read these cached values instead of the original parameters. The
 * OK button first checks that function and data permissions are still valid. Template exports then
 * query the templates the user may use and, depending on how many are found and their type, export
 * directly or open a lookup list.
 */
package kd.hr.expt.formplugin;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormConfig;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.dto.ImportPermissionParam;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.mservice.ImportPermissionService;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.svc.util.permission.datarule.DataRulePermissionUtil;
import kd.hr.expt.common.dto.TplInfo;
import kd.hr.expt.common.enu.HiesExportRes;
import kd.hr.expt.common.plugin.BeforeShowTemplateSelectListEventArgs;
import kd.hr.expt.common.util.ExportUtil;
import kd.hr.expt.mservice.api.IExportService;
import kd.hr.hbp.common.util.HRQFilterHelper;
import kd.hr.hies.business.TemplateApplyScopeServiceHelper;
import kd.hr.hies.business.TemplateServiceHelper;
import kd.hr.hies.common.dto.Result;
import kd.hr.hies.common.enu.OprCategory;
import kd.hr.hies.common.util.MethodUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

public class HRExportCofirmEditPlugin extends AbstractFormPlugin  {

    private static final Log log = LogFactory.getLog(HRExportCofirmEditPlugin.class);
    /**
     * One permission service per plugin instance, used only by checkPermission.
     */
    protected final ImportPermissionService importPermissionService = new ImportPermissionService();

    /**
     * BTN_OK is the page key of the confirm button. CONTENT and DISPLAY_NAME are keys both of the
     * custom parameters and of the map exchanged with the export service.
     */
    protected static final String BTN_OK = "btnok";
    protected static final String CONTENT = "content";
    protected static final String DISPLAY_NAME = "displayName";

    @Override
    public void initialize(){
        this.addClickListeners(BTN_OK);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter parameter = getView().getFormShowParameter();
        String content = (String)parameter.getCustomParam(CONTENT);
        String displayName = (String)parameter.getCustomParam(DISPLAY_NAME);
        // Packs the dialog's inputs for the remote confirm call. Here formId comes from
        // getEntityNumber, which falls back to the "formId" custom parameter because the page
        // cache has not been filled yet.
        Map<String,Object> mapParam = new HashMap<>(16);
        mapParam.put(CONTENT,content);
        mapParam.put(DISPLAY_NAME,displayName);
        mapParam.put("pageId",parameter.getParentPageId());
        mapParam.put("opPlugins",parameter.getCustomParam("opPlugins"));
        mapParam.put("listPlugins",parameter.getCustomParam("listPlugins"));
        mapParam.put("formId",this.getEntityNumber());
        mapParam.put("queryEntityId",parameter.getCustomParam("queryEntityId"));

        // The service is invoked in the app resolved from the dialog's service app id, so the
        // confirm plugins run on the service side.
        String routeAppId = MethodUtil.getRouteAppId(this.getView().getFormShowParameter().getServiceAppId());
        Result result = (Result)DispatchServiceHelper.invokeService("kd.hr.expt.servicehelper", routeAppId, IExportService.class.getSimpleName(),
            "runConfirmPlugin", new Object[] {mapParam});
        // On failure the error is shown and nothing is cached, so later steps find empty cache
        // entries.
        if(!result.isSuccess()){
            getView().showErrorNotification(result.getMsg());
            return;
        }
        Map<String,String> data = (Map<String,String>)result.getData();
        // From here on the page cache is the source of these values: getEntityNumber and
        // getQueryEntityId read it, and isCurrentList starts as "true".
        getPageCache().put("extParam", data.get("extParam"));
        getPageCache().put("formId", data.get("formId"));
        getPageCache().put("queryEntityId", data.get("queryEntityId"));
        getPageCache().put("isCurrentList", "true");
        getPageCache().put("customFileName", data.get("customFileName"));
        // 过滤列表，改变外部入参中适用范围
        String formId = data.get("formId");
        String queryEntityId = data.get("queryEntityId");
        // A null queryEntityId becomes an empty string so that the equals call below cannot fail.
        if (queryEntityId == null) {
            queryEntityId = "";
        }
        Object queryEntityIdParam = parameter.getCustomParam("queryEntityId");
        Object formIdParam = parameter.getCustomParam("formId");
        // The export is marked as not for the current list when the service changed a non-empty
        // incoming formId or queryEntityId. For example, an incoming formId "a" with a returned
        // "b" sets isCurrentList to "false". An empty incoming value never triggers this.
        if ((!ObjectUtils.isEmpty(formIdParam) && !formIdParam.equals(formId)) ||
            (!ObjectUtils.isEmpty(queryEntityIdParam) && !queryEntityId.equals(queryEntityIdParam))) {
            getPageCache().put("isCurrentList", "false");
        }
        // 设置提示信息
        String showMsg = String.format(data.get(CONTENT), data.get(DISPLAY_NAME));
        Label messageLabel = this.getControl("message");
        messageLabel.setText(showMsg);
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        //不通过权限校验
        if (BTN_OK.equals(key)) {
            // A failed check shows its own message or failure form, and the export runs only when
            // every check passes.
            if (notPassPermission()) {
                return;
            }
            doExport();
        }
    }

    protected void doExport() {
        IFormView view = this.getView();
        FormShowParameter parameter = view.getFormShowParameter();
        // Keeps the originating formId under "oprFormId". openSelectTemplate copies it into the
        // lookup list's parameters along with all other custom parameters.
        parameter.setCustomParam("oprFormId", parameter.getCustomParam("formId"));
        String entityNumber = this.getEntityNumber();
        // Only the "Tpl" mode goes through template selection. Every other mode exports with an
        // empty TplInfo.
        if ("Tpl".equals(parameter.getCustomParam("exportModle"))) {
            // 选择模板，先按照实体查出所有有权限的模板
            // 查不到模板，直接导出
            // 查到的模板 >= 2 弹框让用户选择
            showSelectTemplate(entityNumber);
        } else {
            TplInfo tplInfo = new TplInfo();//	当前导出无需模版
            // A null template id asks whether the entity itself is encrypted. If it is, a password
            // form is shown before the export; otherwise the progress form starts the export
            // directly.
            boolean isEntityEncrypt = ExportUtil.isEntityEncrypt(entityNumber, null);
            String extParam = this.getPageCache().get("extParam");
            String customFileName = this.getPageCache().get("customFileName");
            if (isEntityEncrypt) {
                ExportUtil.showEntityPwdForm(tplInfo, view, extParam, customFileName, entityNumber);
            } else {
                ExportUtil.showProgressForm(tplInfo, view, extParam, customFileName, entityNumber, getQueryEntityId());
            }
        }
        view.close();
    }

    /**
     * Returns the templates the current user may use for this entity, paired with a flag. The flag
     * is true when every found template is of a delete import type, and also when none are found.
     */
    protected Pair<List<TplInfo>, Boolean> queryAllRightTemplates(String entityNumber) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String extParam = this.getPageCache().get("extParam");
        QFilter currentUserRightTpt = TemplateApplyScopeServiceHelper.getCurrentUserTemplate();
        List<QFilter> filters = new ArrayList<>(5);
        // The base filters cover the entity, the template type from the "tmpltype" parameter, the
        // enabled state, and a source of normal, external or empty.
        filters.add(new QFilter("entity.number", "=", entityNumber));
        filters.add(new QFilter("tmpltype", "=", this.tplType()));
        filters.add(HRQFilterHelper.buildEnable());
        filters.add(new QFilter("source", "in", Arrays.asList("normal", "external", "")));
        IFormView parentView = this.getParentView();
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(6);
        params.put("entityId", this.getEntityNumber());
        params.put("extParam", extParam);
        params.put("opPlugins", formShowParameter.getCustomParam("opPlugins"));
        params.put("listPlugins", formShowParameter.getCustomParam("listPlugins"));
        String routeAppId = MethodUtil.getRouteAppId(formShowParameter.getServiceAppId());
        // Service-side plugins may add filters. They come back as serialized strings and are
        // rebuilt into QFilter objects. If the call fails, no extra filters are applied.
        Result result = (Result)DispatchServiceHelper.invokeService("kd.hr.expt.servicehelper", routeAppId, IExportService.class.getSimpleName(),
            "beforeShowTemplateSelectListEvent", new Object[] {params});
        if (result.isSuccess()) {
            BeforeShowTemplateSelectListEventArgs args = (BeforeShowTemplateSelectListEventArgs)result.getData();
            if (args.getqFilterListStr() != null) {
                List<QFilter> qFilterList = new LinkedList<>();
                args.getqFilterListStr().forEach((item) -> {
                    qFilterList.add(QFilter.fromSerializedString(item));
                });
                args.setqFilterList(qFilterList);
                filters.addAll(args.getqFilterList());
            }
        }

        // The app id for data rules comes from the parent page cache. When the rule is null, no
        // data-rule filter is added.
        String appId = parentView.getPageCache().get("CheckRightAppId");
        QFilter dataRule = DataRulePermissionUtil.getDataRule(RequestContext.getOrCreate().getCurrUserId(), appId, "hies_diaetplconf");
        if (dataRule != null) {
            filters.add(dataRule);
        }
        log.info("queryAllRightTemplates,QFilters_list:{}",filters);
        // The current user's template scope filter is added after the log line, so the logged list
        // does not include it.
        filters.add(currentUserRightTpt);
        // A limit of -1 with an empty order reads every matching row.
        DynamicObjectCollection queryCollection = QueryServiceHelper.query("HRExportByTpl", "hies_diaetplconf", "id, name, importtype", filters.toArray(new QFilter[0]), "", -1);
        boolean isAllDelTpl = true;
        List<TplInfo> datas = new ArrayList<>();

        for (DynamicObject dynamicObject : queryCollection) {
            TplInfo tplInfo = new TplInfo();
            tplInfo.setTplPkId(dynamicObject.getLong("id"));
            tplInfo.setTplName(dynamicObject.getString("name"));
            datas.add(tplInfo);
            // One template whose import type is not delete is enough to clear the flag.
            if (!OprCategory.isDelete(dynamicObject.getString("importtype"))) {
                isAllDelTpl = false;
            }
        }
        log.info("queryAllRightTemplates,datasSize:{}",datas.size());
        return Pair.of(datas, isAllDelTpl);
    }

    /**
     * The parent view is fetched without plugins. Its page cache holds the permission values read
     * by checkPermission and queryAllRightTemplates.
     */
    protected IFormView getParentView() {
        return this.getView().getViewNoPlugin(this.getView().getFormShowParameter().getParentPageId());
    }

    protected String tplType() {
        return (String)this.getView().getFormShowParameter().getCustomParam("tmpltype");
    }

    protected void showSelectTemplate(String entityNumber) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String extParam = this.getPageCache().get("extParam");
        String customFileName = this.getPageCache().get("customFileName");
        Pair<List<TplInfo>, Boolean> tplListBooleanPair = this.queryAllRightTemplates(entityNumber);
        List<TplInfo> templates = tplListBooleanPair.getLeft();
        List<QFilter> qFilters = Lists.newArrayListWithExpectedSize(2);
        if (CollectionUtils.isNotEmpty(templates)) {
            List<Long> templateIds = templates.stream().map(TplInfo::getTplPkId).collect(Collectors.toList());
            // When every found template is delete-type, the organisation's full template, if one
            // exists, is offered with them. The list opens even when only one template was found.
            if (Boolean.TRUE.equals(tplListBooleanPair.getRight())) {
                String uniqueVal = (String)formShowParameter.getCustomParam("mainentityuniqueval");
                DynamicObject dynObj = TemplateServiceHelper.getOrgenFullTemplate(entityNumber, uniqueVal, this.tplType());
                if (!ObjectUtils.isEmpty(dynObj)) {
                    templateIds.add(dynObj.getLong("id"));
                }
                qFilters.add(new QFilter("id", "in", templateIds));
                qFilters.add(new QFilter("tmpltype", "=", this.tplType()));
            } else {
                // The template list is non-empty here, so this branch means exactly one usable
                // template. It is exported directly without the list, and the dialog closes.
                if (templateIds.size() <= 1) {
                    IFormView view = this.getView();
                    TplInfo tplInfo = templates.get(0);
                    boolean isEntityEncrypt = ExportUtil.isEntityEncrypt(this.getEntityNumber(),tplInfo.getTplPkId());
                    if (isEntityEncrypt) {
                        ExportUtil.showEntityPwdForm(tplInfo, view, extParam, customFileName, this.getEntityNumber());
                    } else {
                        ExportUtil.showProgressForm(tplInfo, view, extParam, customFileName, this.getEntityNumber(), this.getQueryEntityId());
                    }
                    view.close();
                    return;
                }

                qFilters.add(new QFilter("id", "in", templateIds));
                qFilters.add(new QFilter("tmpltype", "=", this.tplType()));
            }
        } else {
            // When no template is found, the full template for the main entity's unique value is
            // used directly. Its name joins the localized full-template prefix and the display
            // name with an underscore.
            String uniqueVal = (String)formShowParameter.getCustomParam("mainentityuniqueval");
            DynamicObject dynObj = TemplateServiceHelper.getOrgenFullTemplate(entityNumber, uniqueVal, this.tplType());
            if (!ObjectUtils.isEmpty(dynObj)) {
                String resFullTemplate = ResManager.loadKDString("全量模板", HiesExportRes.ExptTplSelectPlugin_5.resId(), "hrmp-hies-export");
                String displayName = (String)formShowParameter.getCustomParam("displayName");
                displayName = resFullTemplate + '_' + displayName;
                IFormView view = this.getView();
                TplInfo tplInfo = new TplInfo();
                tplInfo.setTplPkId(dynObj.getLong("id"));
                tplInfo.setTplName(displayName);
                boolean isEntityEncrypt = ExportUtil.isEntityEncrypt(this.getEntityNumber(), tplInfo.getTplPkId());
                if (isEntityEncrypt) {
                    ExportUtil.showEntityPwdForm(tplInfo, view, extParam, customFileName, this.getEntityNumber());
                } else {
                    ExportUtil.showProgressForm(tplInfo, view, extParam, customFileName, this.getEntityNumber(), this.getQueryEntityId());
                }
                view.close();
                return;
            }

            // With neither templates nor a full template, the list opens with a filter that
            // matches no rows, so it shows empty.
            qFilters.add(QFilter.of("1 != 1"));
        }
        log.info("showSelectTemplateQFilters_list:{}",qFilters);
        this.openSelectTemplate(extParam, customFileName, qFilters);
    }
    /**
     * Opens the template lookup as a modal, single-select list in the parent view, because this
     * dialog is closed after the export is routed.
     */
    protected void openSelectTemplate(String extParam,String customFileName,List<QFilter> qFilters) {
        IPageCache parentPageCache = this.getParentView().getPageCache();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        FormView view = (FormView)this.getView();
        ListShowParameter showParameter = new ListShowParameter();
        this.setOpenSelectTemplatePage(showParameter);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setShowTitle(false);
        showParameter.setHasRight(true);
        showParameter.setLookUp(true);
        showParameter.setMultiSelect(false);
        showParameter.setCustomParam("tmpltype", this.tplType());
        ExportUtil.putPermissionInfo(showParameter, parentPageCache);
        // All custom parameters of this dialog are copied first. The entries set below then
        // overwrite the copied extParam, formId, queryEntityId and customFileName with the values
        // returned by the service.
        showParameter.getCustomParams().putAll(formShowParameter.getCustomParams());
        showParameter.setCustomParam("extParam", extParam);
        showParameter.setCustomParam("formId", this.getEntityNumber());
        // isCurrentList is true unless the cache holds exactly "false", so a missing entry counts
        // as true.
        showParameter.setCustomParam("isCurrentList",!"false".equals(getPageCache().get("isCurrentList")));
        showParameter.setCustomParam("queryEntityId", getQueryEntityId());
        showParameter.setCustomParam("customFileName",customFileName);
        showParameter.setListFilterParameter(new ListFilterParameter(qFilters, null));
        IFormView parentView = this.getParentView();
        parentView.showForm(showParameter);
        view.sendFormAction(parentView);
    }

    protected void setOpenSelectTemplatePage(ListShowParameter showParameter) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Export-by-export-template operations use the export-side selection form. Every other
        // category uses the import-side form.
        if (OprCategory.isExportByExptpl((String)formShowParameter.getCustomParam("OprCategory"))) {
            showParameter.setFormId("hies_expttplselectbyexpt");
        } else {
            showParameter.setFormId("hies_expttplselectbyimpt");
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        super.beforeClosed(beforeClosedEvent);
    }

    /**
     * Builds the permission request from values in the parent page cache. "MainOrgIds" is a JSON
     * array of Long and becomes an empty list when blank. On failure the service reports the
     * result on this view and false is returned.
     */
    protected boolean checkPermission() {
        OperationResult result = new OperationResult();
        IFormView view = this.getView();
        IPageCache pageCache = this.getParentView().getPageCache();
        String orgIdsStr = pageCache.get("MainOrgIds");
        ImportPermissionParam.Buidler importPermissionParamBuidler = (new ImportPermissionParam.Buidler()).
            setBizAppId(pageCache.get("CheckRightAppId")).
            setMainOrgIds(StringUtils.isNotBlank(orgIdsStr) ? JSONObject.parseArray(orgIdsStr, Long.class) : new ArrayList<>(0))
            .setRealEntityId(pageCache.get("RealPermissionEntityId"))
            .setCurrentEntityId(pageCache.get("BillFormId")).setOperateName(pageCache.get("OperateName"))
            .setPermissionItemId(pageCache.get("PermissionItemId"))
            .setResult(result);
        if (!this.importPermissionService.validatePermission(importPermissionParamBuidler.build())) {
            this.importPermissionService.doFailCheckRight(view, result);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Revoked data rights are checked first, then revoked function rights. Either one throws
     * KDBizException, whose message is shown, and the export is blocked. The full permission check
     * runs only when neither has been revoked.
     */
    protected boolean notPassPermission() {
        try {
            this.handleCancelDataRight();
            this.handleCancelRight();
        } catch (KDBizException e) {
            this.getView().showErrorNotification(e.getMessage());
            return true;
        }

        return !this.checkPermission();
    }

    protected void handleCancelRight() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Any non-zero cancel-right value means the function permission changed after the page
        // opened. The message names the form by its localized caption.
        if (formShowParameter.getCancelRight() != 0) {
            FormConfig config = formShowParameter.getFormConfig();
            String formName = config.getCaption().getLocaleValue();
            throw new KDBizException(String.format(ResManager.loadKDString("对不起，您的%1$s功能权限已发生变更，无法继续操作，请重新打开页面。", HiesExportRes.HRExportPlugin_1.resId(),"hrmp-hies-export"), formName));
        }
    }

    protected void handleCancelDataRight() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        if (formShowParameter.isCancelDataRight()) {
            throw new KDBizException(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。",HiesExportRes.HRExportPlugin_2.resId(), "hrmp-hies-export"));
        }
    }

    /**
     * Prefers the formId returned by the export service and cached in afterCreateNewData. It falls
     * back to the "formId" custom parameter when the cache entry is empty.
     */
    protected String getEntityNumber() {
        String formId = this.getPageCache().get("formId");
        if (StringUtils.isEmpty(formId)) {
            formId = (String)this.getView().getFormShowParameter().getCustomParam("formId");
        }

        return formId;
    }

    /**
     * Returns only the cached value from the service call, which is null when the service returned
     * none.
     */
    protected String getQueryEntityId() {
        return this.getPageCache().get("queryEntityId");
    }

}
