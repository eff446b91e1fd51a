/*
 * Event data for afterLoadUserPlugin: the extension string, the shared custom parameters and a
 * plugin list that a handler may edit in place or replace.
 */
package kd.hr.expt.common.plugin;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AfterLoadUserPluginEventArgs {

    private final String extParams;
    private final ConcurrentHashMap<String, Object> customParams;
    /**
     * The constructor leaves it null until setUserPlugin; test plugin F removes entries from it in
     * place.
     */
    private List<HRExportPlugin> userPlugin;

    public AfterLoadUserPluginEventArgs(String extParams, ConcurrentHashMap<String, Object> customParams) {
        this.extParams = extParams;
        this.customParams = customParams;
    }

    public String getExtParams() {
        return extParams;
    }

    public ConcurrentHashMap<String, Object> getCustomParams() {
        return customParams;
    }

    public List<HRExportPlugin> getUserPlugin() {
        return userPlugin;
    }

    public void setUserPlugin(List<HRExportPlugin> userPlugin) {
        this.userPlugin = userPlugin;
    }
}
