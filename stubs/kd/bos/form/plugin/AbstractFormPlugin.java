// Stand-in for the platform: the base of form plugins, whose events the view fires.
package kd.bos.form.plugin;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;

public abstract class AbstractFormPlugin {

    private IFormView view;
    private final Set<String> clickKeys = new HashSet<>();

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T)view.getControl(key);
    }

    /**
     * Keys are only kept here for FormView.click; unlike the platform, no control gets a listener.
     */
    public void addClickListeners(String... keys) {
        clickKeys.addAll(Arrays.asList(keys));
    }

    public boolean isClickListener(String key) {
        return clickKeys.contains(key);
    }

    public void initialize() {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void click(EventObject evt) {
    }

    public void beforeClosed(BeforeClosedEvent e) {
    }
}
