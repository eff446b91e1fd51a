// Stand-in for the HR base layer of the platform: collection checks, handed on to commons-collections4.
package kd.hr.hbp.common.util;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;

public class HRCollUtil {

    public static boolean isNotEmpty(Collection<?> coll) {
        return CollectionUtils.isNotEmpty(coll);
    }
}
