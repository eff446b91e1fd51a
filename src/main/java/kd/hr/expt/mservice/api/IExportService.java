/*
 * The export dialog calls this contract to run plugin events; both methods take a loose parameter
 * map and answer with a Result.
 */
package kd.hr.expt.mservice.api;

import java.util.Map;

import kd.hr.hies.common.dto.Result;

public interface IExportService {

    /**
     * 触发确认框插件事件，返回content、displayName、formId、queryEntityId、extParam、customFileName
     */
    Result runConfirmPlugin(Map<String, Object> param);

    /**
     * 触发模板选择列表显示前事件，返回事件参数及插件增加的过滤条件
     */
    Result beforeShowTemplateSelectListEvent(Map<String, Object> params);
}
