// Stand-in for the platform: a condition "property cp value" (=, != or in) on the rows of an entity.
package kd.bos.orm.query;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /** An expression "a op b", where "?" stands for the first param. */
    public static QFilter of(String expr, Object... params) {
        String[] parts = expr.trim().split("\\s+", 3);
        return new QFilter(parts[0], parts[1], "?".equals(parts[2]) ? params[0] : parts[2]);
    }

    /** A number stands for itself, any other name for the row's value; a missing value is empty. */
    public boolean test(DynamicObject row) {
        String actual = Objects.toString(property.matches("\\d+") ? property : row.get(property), "");
        boolean found = value instanceof Collection
            ? ((Collection<?>)value).stream().anyMatch(v -> actual.equals(Objects.toString(v, "")))
            : actual.equals(Objects.toString(value, ""));
        return "!=".equals(cp) != found;
    }

    public String toSerializedString() {
        return JSON.toJSONString(new Object[] {property, cp, value});
    }

    public static QFilter fromSerializedString(String str) {
        JSONArray parts = JSON.parseArray(str);
        return new QFilter(parts.getString(0), parts.getString(1), parts.get(2));
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value;
    }
}
