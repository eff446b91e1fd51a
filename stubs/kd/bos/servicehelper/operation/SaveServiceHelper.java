// Stand-in for the platform's store: keeps the saved rows in memory, by entity.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    private static final Map<String, List<DynamicObject>> ROWS = new ConcurrentHashMap<>();

    /**
     * Rows stay in memory; the platform saves them to the database.
     */
    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject row : dataEntities) {
            ROWS.computeIfAbsent(row.getEntityName(), k -> new ArrayList<>()).add(row);
        }
    }

    public static List<DynamicObject> getSaved(String entityName) {
        return ROWS.getOrDefault(entityName, List.of());
    }
}
