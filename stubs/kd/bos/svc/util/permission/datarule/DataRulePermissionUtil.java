// Stand-in for the platform: no data rule is set here.
package kd.bos.svc.util.permission.datarule;

import kd.bos.orm.query.QFilter;

public class DataRulePermissionUtil {

    public static QFilter getDataRule(long userId, String appId, String entityNumber) {
        return null;
    }
}
