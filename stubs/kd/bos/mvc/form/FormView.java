// Stand-in for the platform's host view: opens a form with its plugins, fires their events, and
// records what it is asked to show. Every control here is a Label.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {

    private static final Map<String, FormView> VIEWS = new ConcurrentHashMap<>();

    private final FormShowParameter showParameter;
    private final List<AbstractFormPlugin> plugins;
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> errorNotifications = new ArrayList<>();
    private boolean closed;

    public FormView(FormShowParameter showParameter, AbstractFormPlugin... plugins) {
        this.showParameter = showParameter;
        this.plugins = Arrays.asList(plugins);
        VIEWS.put(showParameter.getPageId(), this);
        this.plugins.forEach(plugin -> plugin.setView(this));
        this.plugins.forEach(AbstractFormPlugin::initialize);
        this.plugins.forEach(plugin -> plugin.afterCreateNewData(new EventObject(this)));
    }

    public void click(String key) {
        Control control = getControl(key);
        plugins.stream().filter(plugin -> plugin.isClickListener(key))
            .forEach(plugin -> plugin.click(new EventObject(control)));
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    public IPageCache getPageCache() {
        return new IPageCache() {
            public String get(String key) {
                return cache.get(key);
            }

            public void put(String key, String value) {
                cache.put(key, value);
            }
        };
    }

    public Control getControl(String key) {
        return controls.computeIfAbsent(key, Label::new);
    }

    public IFormView getViewNoPlugin(String pageId) {
        return VIEWS.get(pageId);
    }

    /**
     * Only records the parameter and sets its parent page; unlike the platform, no form opens and
     * none of its plugins run.
     */
    public void showForm(FormShowParameter parameter) {
        parameter.setParentPageId(showParameter.getPageId());
        shownForms.add(parameter);
    }

    /** The views of this process share their state, so there is no action to send. */
    public void sendFormAction(IFormView view) {
    }

    /**
     * The message is only kept for getErrorNotifications; the platform shows it to the user.
     */
    public void showErrorNotification(String message) {
        errorNotifications.add(message);
    }

    public void close() {
        plugins.forEach(plugin -> plugin.beforeClosed(new BeforeClosedEvent(this)));
        closed = true;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }

    public boolean isClosed() {
        return closed;
    }
}
