// Stand-in for greenDAO's de.greenrobot.dao.query.Query: a built SELECT with settable parameters.
package de.greenrobot.dao.query;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class Query<T> {

    private final AbstractDao<T, ?> dao;
    private final String sql;
    private final String[] parameters;

    Query(AbstractDao<T, ?> dao, String sql, String[] parameters) {
        this.dao = dao;
        this.sql = sql;
        this.parameters = parameters;
    }

    /** A copy of its own, so one thread setting parameters does not disturb another. */
    public Query<T> forCurrentThread() {
        return new Query<T>(dao, sql, parameters.clone());
    }

    public void setParameter(int index, Object parameter) {
        parameters[index] = WhereCondition.toArg(parameter);
    }

    public List<T> list() {
        return dao.loadAllAndCloseCursor(dao.getDatabase().rawQuery(sql, parameters));
    }
}
