// Stand-in for the patched greenDAO de.greenrobot.dao.AbstractDao the app's DAOs are written against:
// DAOs bind all columns for an insert (bindValuesInsert) and only the changed ones for an update
// (bindValuesUpdate returns the next free index); an update writes just the columns the entity's
// getChangedColumns() names, so the other stored columns keep their values.
package de.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractDao<T, K> {

    protected final DaoConfig config;
    protected final SQLiteDatabase db;
    protected final IdentityScope<K, T> identityScope;
    protected final AbstractDaoSession session;
    private SQLiteStatement insertStatement;
    private SQLiteStatement insertOrReplaceStatement;

    public AbstractDao(DaoConfig config) {
        this(config, null);
    }

    @SuppressWarnings("unchecked")
    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        this.config = config;
        this.session = daoSession;
        this.db = config.db;
        this.identityScope = (IdentityScope<K, T>) config.getIdentityScope();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public String getTablename() {
        return config.tablename;
    }

    public String[] getAllColumns() {
        return config.allColumns;
    }

    public String[] getPkColumns() {
        return config.pkColumns;
    }

    public String[] getNonPkColumns() {
        return config.nonPkColumns;
    }

    protected void assertSinglePk() {
        if (config.pkColumns.length != 1) {
            throw new DaoException(this + " (" + config.tablename + ") does not have a single-column primary key");
        }
    }

    public T load(K key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }
        if (identityScope != null) {
            T entity = identityScope.get(key);
            if (entity != null) {
                return entity;
            }
        }
        StringBuilder sql = new StringBuilder(selectAll()).append("WHERE ");
        SqlUtils.appendColumnsEqValue(sql, "T", config.pkColumns);
        Cursor cursor = db.rawQuery(sql.toString(), new String[] {key.toString()});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            } else if (!cursor.isLast()) {
                throw new DaoException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrent(cursor, 0, true);
        } finally {
            cursor.close();
        }
    }

    public List<T> loadAll() {
        return loadAllAndCloseCursor(db.rawQuery(selectAll(), null));
    }

    /** A raw query: where is appended to "SELECT ... FROM table T " and may name columns as T.col. */
    public List<T> queryRaw(String where, String... selectionArg) {
        return loadAllAndCloseCursor(db.rawQuery(selectAll() + where, selectionArg));
    }

    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<T>(this);
    }

    private String selectAll() {
        return SqlUtils.createSqlSelect(config.tablename, "T", config.allColumns);
    }

    public List<T> loadAllAndCloseCursor(Cursor cursor) {
        try {
            List<T> list = new ArrayList<T>(cursor.getCount());
            if (cursor.moveToFirst()) {
                if (identityScope != null) {
                    identityScope.lock();
                    identityScope.reserveRoom(cursor.getCount());
                }
                try {
                    do {
                        list.add(loadCurrent(cursor, 0, false));
                    } while (cursor.moveToNext());
                } finally {
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                }
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /** Reads the entity at the cursor's row from offset on; an entity of the scope is reused. */
    protected final T loadCurrent(Cursor cursor, int offset, boolean lock) {
        if (offset != 0 && config.pkProperty != null && cursor.isNull(offset + config.pkProperty.ordinal)) {
            // A LEFT JOIN found no row of this table.
            return null;
        }
        K key = identityScope != null ? readKey(cursor, offset) : null;
        if (key != null) {
            T cached = lock ? identityScope.get(key) : identityScope.getNoLock(key);
            if (cached != null) {
                return cached;
            }
        }
        T entity = readEntity(cursor, offset);
        attachEntity(key, entity, lock);
        return entity;
    }

    /** loadCurrent of another DAO, for the deep loads that join its table. */
    protected final <O> O loadCurrentOther(AbstractDao<O, ?> dao, Cursor cursor, int offset) {
        return dao.loadCurrent(cursor, offset, true);
    }

    public void refresh(T entity) {
        assertSinglePk();
        K key = getKeyVerified(entity);
        read(key, entity);
        attachEntity(key, entity, true);
    }

    /** Reads the stored row of that key into entity. */
    private void read(K key, T entity) {
        StringBuilder sql = new StringBuilder(selectAll()).append("WHERE ");
        SqlUtils.appendColumnsEqValue(sql, "T", config.pkColumns);
        Cursor cursor = db.rawQuery(sql.toString(), new String[] {key.toString()});
        try {
            if (!cursor.moveToFirst()) {
                throw new DaoException("Entity does not exist in the database anymore: " + entity.getClass() + " with key " + key);
            }
            readEntity(cursor, entity, 0);
        } finally {
            cursor.close();
        }
    }

    public long insert(T entity) {
        if (insertStatement == null) {
            insertStatement = db.compileStatement(SqlUtils.createSqlInsert("INSERT INTO ", config.tablename, config.allColumns));
        }
        return executeInsert(entity, insertStatement);
    }

    public long insertOrReplace(T entity) {
        return executeInsert(entity, insertOrReplaceStatement());
    }

    private SQLiteStatement insertOrReplaceStatement() {
        if (insertOrReplaceStatement == null) {
            insertOrReplaceStatement = db.compileStatement(
                    SqlUtils.createSqlInsert("INSERT OR REPLACE INTO ", config.tablename, config.allColumns));
        }
        return insertOrReplaceStatement;
    }

    private long executeInsert(T entity, SQLiteStatement stmt) {
        long rowId;
        synchronized (stmt) {
            bindValuesInsert(stmt, entity);
            rowId = stmt.executeInsert();
        }
        attachEntity(updateKeyAfterInsert(entity, rowId), entity, true);
        return rowId;
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        db.beginTransaction();
        try {
            for (T entity : entities) {
                insertOrReplace(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertOrReplaceInTx(T... entities) {
        insertOrReplaceInTx(Arrays.asList(entities));
    }

    /**
     * Writes the columns named by the entity's getChangedColumns(), bound by bindValuesUpdate in
     * that order, to the row of the entity's key. The entity may hold only part of the row, so a
     * different live object of that key in the identity scope is re-read from the merged row, and
     * an update of the live object re-reads the other object of that key written last (a copy a
     * screen holds; IdentityScope.copies).
     */
    public void update(T entity) {
        assertSinglePk();
        String[] columns = changedColumns(entity);
        K key = getKeyVerified(entity);
        // With no changed columns, no UPDATE runs at all, whereas greenDAO's update always writes
        // every column of the row.
        if (columns.length > 0) {
            StringBuilder sql = new StringBuilder("UPDATE \"").append(config.tablename).append("\" SET ");
            SqlUtils.appendColumnsEqualPlaceholders(sql, null, columns, ",").append(" WHERE ");
            SqlUtils.appendColumnsEqValue(sql, null, config.pkColumns);
            // A fresh statement is compiled on each update because the set of columns differs from
            // call to call; greenDAO instead reuses one cached update statement.
            SQLiteStatement stmt = db.compileStatement(sql.toString());
            try {
                int index = bindValuesUpdate(stmt, entity);
                if (index != columns.length + 1) {
                    throw new DaoException(config.tablename + ": " + columns.length + " changed columns but "
                            + (index - 1) + " values bound");
                }
                if (key instanceof Long) {
                    stmt.bindLong(index, (Long) key);
                } else {
                    stmt.bindString(index, key.toString());
                }
                int rows = stmt.executeUpdateDelete();
                T cached = identityScope != null ? identityScope.get(key) : null;
                if (cached != null && cached != entity) {
                    // Unlike greenDAO, which does not look at how many rows an update touched, a
                    // key with no stored row drops the other cached object from the identity scope
                    // instead of refreshing it.
                    if (rows > 0) {
                        refresh(cached);
                    } else {
                        identityScope.remove(key);
                    }
                }
                if (rows > 0 && identityScope != null) {
                    for (T copy : identityScope.copies(key, entity)) {
                        read(key, copy);
                    }
                }
            } finally {
                stmt.close();
            }
        }
        attachEntity(entity);
    }

    private String[] changedColumns(T entity) {
        try {
            return (String[]) entity.getClass().getMethod("getChangedColumns").invoke(entity);
        } catch (Exception e) {
            throw new DaoException("Entity gives no changed columns: " + entity.getClass(), e);
        }
    }

    public void updateInTx(Iterable<T> entities) {
        db.beginTransaction();
        try {
            for (T entity : entities) {
                update(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateInTx(T... entities) {
        updateInTx(Arrays.asList(entities));
    }

    public void delete(T entity) {
        deleteByKey(getKeyVerified(entity));
    }

    public void deleteByKey(K key) {
        assertSinglePk();
        StringBuilder sql = new StringBuilder("DELETE FROM \"").append(config.tablename).append("\" WHERE ");
        SqlUtils.appendColumnsEqValue(sql, null, config.pkColumns);
        db.execSQL(sql.toString(), new Object[] {key});
        if (identityScope != null) {
            identityScope.remove(key);
        }
    }

    public void deleteInTx(Iterable<T> entities) {
        db.beginTransaction();
        try {
            for (T entity : entities) {
                delete(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteInTx(T... entities) {
        deleteInTx(Arrays.asList(entities));
    }

    public void deleteAll() {
        db.execSQL("DELETE FROM \"" + config.tablename + "\"");
        if (identityScope != null) {
            identityScope.clear();
        }
    }

    private K getKeyVerified(T entity) {
        K key = getKey(entity);
        if (key == null) {
            throw new DaoException("Entity has no key");
        }
        return key;
    }

    private void attachEntity(K key, T entity, boolean lock) {
        attachEntity(entity);
        if (identityScope != null && key != null) {
            if (lock) {
                identityScope.put(key, entity);
            } else {
                identityScope.putNoLock(key, entity);
            }
        }
    }

    /** Hook for DAOs to give the entity its session. */
    protected void attachEntity(T entity) {
    }

    protected abstract T readEntity(Cursor cursor, int offset);

    protected abstract K readKey(Cursor cursor, int offset);

    protected abstract void readEntity(Cursor cursor, T entity, int offset);

    protected abstract void bindValuesInsert(SQLiteStatement stmt, T entity);

    /** Binds the changed columns from index 1 and returns the next free index. */
    protected abstract int bindValuesUpdate(SQLiteStatement stmt, T entity);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    protected abstract K getKey(T entity);

    protected abstract boolean isEntityUpdateable();
}
