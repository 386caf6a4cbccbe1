// Stand-in for greenDAO's de.greenrobot.dao.AbstractDaoSession: the DAOs of one session by entity class.
package de.greenrobot.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike greenDAO's session, this one cannot insert, update, delete, load or run transactions.
 */
public class AbstractDaoSession {

    private final SQLiteDatabase db;
    private final Map<Class<?>, AbstractDao<?, ?>> entityToDao = new HashMap<Class<?>, AbstractDao<?, ?>>();

    public AbstractDaoSession(SQLiteDatabase db) {
        this.db = db;
    }

    protected <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        entityToDao.put(entityClass, dao);
    }

    public AbstractDao<?, ?> getDao(Class<?> entityClass) {
        AbstractDao<?, ?> dao = entityToDao.get(entityClass);
        if (dao == null) {
            throw new DaoException("No DAO registered for " + entityClass);
        }
        return dao;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }
}
