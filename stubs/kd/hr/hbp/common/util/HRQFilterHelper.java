// Stand-in for the HR base layer of the platform: common filters.
package kd.hr.hbp.common.util;

import kd.bos.orm.query.QFilter;

public class HRQFilterHelper {

    public static QFilter buildEnable() {
        return new QFilter("enable", "=", "1");
    }
}
