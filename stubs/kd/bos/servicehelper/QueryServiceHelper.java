// Stand-in for the platform: queries the rows kept by SaveServiceHelper. A property such as
// "entity.number" is simply the name of a value in the row.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String algoKey, String entityName, String selectFields,
        QFilter[] filters, String orderBy, int top) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject row : SaveServiceHelper.getSaved(entityName)) {
            if ((top <= 0 || rows.size() < top) && Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                rows.add(row);
            }
        }
        return rows;
    }
}
