package kd.hr.expt.common.plugin;

/**
 * 导出插件，事件默认不做处理
 */
public interface HRExportPlugin {

    /**
     * 插件加载后，可改变用户插件列表
     */
    default void afterLoadUserPlugin(AfterLoadUserPluginEventArgs args) {
    }

    /**
     * 确认框显示前，可改变提示信息、导出实体与导出参数
     */
    default void beforeShowConfirm(BeforeShowConfirmEventArgs args) {
    }

    /**
     * 模板选择列表显示前，可增加模板过滤条件
     */
    default void beforeShowTemplateSelectList(BeforeShowTemplateSelectListEventArgs args) {
    }
}
