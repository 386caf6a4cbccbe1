// Stand-in for greenDAO's de.greenrobot.dao.internal.SqlUtils: builds the SQL text of the DAOs.
package de.greenrobot.dao.internal;

public class SqlUtils {

    public static StringBuilder appendColumn(StringBuilder builder, String tableAlias, String column) {
        if (tableAlias != null) {
            builder.append(tableAlias).append('.');
        }
        return builder.append('"').append(column).append('"');
    }

    public static StringBuilder appendColumns(StringBuilder builder, String tableAlias, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            appendColumn(builder, tableAlias, columns[i]);
        }
        return builder;
    }

    /** col1=?,col2=? (separator ","), or col1=? AND col2=? for a key. */
    public static StringBuilder appendColumnsEqualPlaceholders(StringBuilder builder, String tableAlias,
            String[] columns, String separator) {
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            appendColumn(builder, tableAlias, columns[i]).append("=?");
        }
        return builder;
    }

    public static StringBuilder appendColumnsEqValue(StringBuilder builder, String tableAlias, String[] columns) {
        return appendColumnsEqualPlaceholders(builder, tableAlias, columns, " AND ");
    }

    public static String createSqlInsert(String insertInto, String tablename, String[] columns) {
        StringBuilder builder = new StringBuilder(insertInto).append('"').append(tablename).append("\" (");
        appendColumns(builder, null, columns).append(") VALUES (");
        for (int i = 0; i < columns.length; i++) {
            builder.append(i > 0 ? ",?" : "?");
        }
        return builder.append(')').toString();
    }

    public static String createSqlSelect(String tablename, String tableAlias, String[] columns) {
        StringBuilder builder = new StringBuilder("SELECT ");
        appendColumns(builder, tableAlias, columns).append(" FROM \"").append(tablename).append("\" ");
        // A null alias is appended as the text null here; greenDAO throws a DaoException asking
        // for a table alias.
        return builder.append(tableAlias).append(' ').toString();
    }
}
