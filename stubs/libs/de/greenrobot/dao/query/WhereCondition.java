// Stand-in for greenDAO's de.greenrobot.dao.query.WhereCondition: "column op" with its values.
package de.greenrobot.dao.query;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.Date;
import java.util.List;

public class WhereCondition {

    private final Property property;
    private final String op;
    private final Object[] values;

    /**
     * Values are kept unchecked; greenDAO's property condition converts Dates and Booleans here
     * and throws for a wrong type.
     */
    public WhereCondition(Property property, String op, Object... values) {
        this.property = property;
        this.op = op;
        this.values = values;
    }

    void appendTo(StringBuilder builder, String tableAlias) {
        SqlUtils.appendColumn(builder, tableAlias, property.columnName).append(op);
    }

    void appendValuesTo(List<Object> list) {
        for (Object value : values) {
            list.add(value);
        }
    }

    /** SQLite takes query arguments as text: booleans as 1/0, dates as epoch milliseconds. */
    static String toArg(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        } else if (value instanceof Date) {
            return Long.toString(((Date) value).getTime());
        }
        return value.toString();
    }
}
