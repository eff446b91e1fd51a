// Stand-in for the platform: an open form.
package kd.bos.form;

import kd.bos.form.control.Control;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    Control getControl(String key);

    IFormView getViewNoPlugin(String pageId);

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);

    void close();
}
