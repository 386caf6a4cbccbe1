// Stand-in for greenDAO's de.greenrobot.dao.Property: one column of an entity, and the
// conditions a QueryBuilder takes on it.
package de.greenrobot.dao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.Collection;

/**
 * Only eq and in exist here; greenDAO's Property also offers notEq, like, between, gt, lt and
 * isNull.
 */
public class Property {

    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    public final String columnName;

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    public WhereCondition eq(Object value) {
        return new WhereCondition(this, "=?", value);
    }

    public WhereCondition in(Collection<?> inValues) {
        return in(inValues.toArray());
    }

    public WhereCondition in(Object... inValues) {
        StringBuilder builder = new StringBuilder(" IN (");
        for (int i = 0; i < inValues.length; i++) {
            builder.append(i > 0 ? ",?" : "?");
        }
        return new WhereCondition(this, builder.append(')').toString(), inValues);
    }
}
