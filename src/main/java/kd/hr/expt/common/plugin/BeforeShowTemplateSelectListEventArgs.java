/*
 * Event data for beforeShowTemplateSelectList. Plugins add QFilter conditions, and
 * ExportServiceImpl then stores them as serialized strings so the result can go back to the
 * dialog.
 */
package kd.hr.expt.common.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 插件增加的过滤条件以序列化字符串返回确认框
 */
public class BeforeShowTemplateSelectListEventArgs {

    private final String entityId;
    private final String extParam;
    /**
     * It starts as an empty mutable list so handlers can add to it directly, as OnlyNew does with
     * importtype = new.
     */
    private List<QFilter> qFilterList = new ArrayList<>();
    private List<String> qFilterListStr;

    public BeforeShowTemplateSelectListEventArgs(String entityId, String extParam) {
        this.entityId = entityId;
        this.extParam = extParam;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getExtParam() {
        return extParam;
    }

    public List<QFilter> getqFilterList() {
        return qFilterList;
    }

    public void setqFilterList(List<QFilter> qFilterList) {
        this.qFilterList = qFilterList;
    }

    public List<String> getqFilterListStr() {
        return qFilterListStr;
    }

    public void setqFilterListStr(List<String> qFilterListStr) {
        this.qFilterListStr = qFilterListStr;
    }
}
