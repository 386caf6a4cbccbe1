// Stand-in for greenDAO's de.greenrobot.dao.query.QueryBuilder: builds a SELECT over one DAO's table.
package de.greenrobot.dao.query;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {

    private final AbstractDao<T, ?> dao;
    private final List<WhereCondition> conditions = new ArrayList<WhereCondition>();
    private final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    public QueryBuilder<T> where(WhereCondition cond, WhereCondition... condMore) {
        // Conditions are added without checking that their property belongs to this DAO; greenDAO
        // throws a DaoException for a foreign property.
        conditions.add(cond);
        for (WhereCondition more : condMore) {
            conditions.add(more);
        }
        return this;
    }

    public QueryBuilder<T> orderAsc(Property... properties) {
        for (Property property : properties) {
            orderBy.append(orderBy.length() > 0 ? "," : "");
            SqlUtils.appendColumn(orderBy, "T", property.columnName).append(" ASC");
        }
        return this;
    }

    public Query<T> build() {
        StringBuilder sql = new StringBuilder(SqlUtils.createSqlSelect(dao.getTablename(), "T", dao.getAllColumns()));
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? "WHERE " : " AND ");
            conditions.get(i).appendTo(sql, "T");
            conditions.get(i).appendValuesTo(values);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        String[] parameters = new String[values.size()];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = WhereCondition.toArg(values.get(i));
        }
        return new Query<T>(dao, sql.toString(), parameters);
    }

    public List<T> list() {
        return build().list();
    }
}
