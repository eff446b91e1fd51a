// Stand-in for the platform's permission service: grants when the param names an app, a current
// entity and a permission item.
package kd.bos.form.mservice;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.dto.ImportPermissionParam;

public class ImportPermissionService {

    public boolean validatePermission(ImportPermissionParam param) {
        if (StringUtils.isNotEmpty(param.getBizAppId()) && StringUtils.isNotEmpty(param.getCurrentEntityId())
            && StringUtils.isNotEmpty(param.getPermissionItemId())) {
            return true;
        }
        param.getResult().getMessages().add("No permission: the app, entity or permission item is not given.");
        return false;
    }

    public void doFailCheckRight(IFormView view, OperationResult result) {
        view.showErrorNotification(String.join("\n", result.getMessages()));
    }
}
