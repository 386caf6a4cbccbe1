/*
 * Maps rows of PRIBERIO_AROUND_ME, an integer key plus one required integer reference, to
 * PriberioAroundMe objects on top of greenDAO's AbstractDao. The static createTable and dropTable
 * manage the table. The bind methods copy entity fields into prepared statements, and readKey and
 * both readEntity methods pull values from a cursor starting at a caller-given column offset. The
 * session given to the two-argument constructor is kept so that attachEntity can pass it on to
 * each entity.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PRIBERIO_AROUND_ME.
*/
public class PriberioAroundMeDao extends AbstractDao<PriberioAroundMe, Long> {

    public static final String TABLENAME = "PRIBERIO_AROUND_ME";

    /**
     * Properties of entity PriberioAroundMe.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as primitive long, so this value is never null; this matches the NOT NULL
         * column and the unconditional bind and read below.
         */
        public final static Property PriberioCityOneToOneRelId = new Property(1, long.class, "PriberioCityOneToOneRelId", false, "PRIBERIO_CITY_ONE_TO_ONE_REL_ID");
    };

    private DaoSession daoSession;

    public PriberioAroundMeDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioAroundMeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_AROUND_ME' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'PRIBERIO_CITY_ONE_TO_ONE_REL_ID' INTEGER NOT NULL );"); // 1: PriberioCityOneToOneRelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_AROUND_ME'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioAroundMe entity) {
        // The statement object is reused, so old values are cleared first; any position left
        // unbound afterwards is treated as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 as NULL, so SQLite assigns the INTEGER PRIMARY KEY itself,
        // and updateKeyAfterInsert copies that row id back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPriberioCityOneToOneRelId());
    }

    /** Binds the columns PriberioAroundMe.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioAroundMe entity) {
        stmt.clearBindings();
        // Positions are packed: each value that passes its check takes the next free position, so
        // when the id is skipped the reference lands at position 1.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
        stmt.bindLong(index++, entity.getPriberioCityOneToOneRelId());
        // Returns one past the last bound position; for id 7 and reference 3 the result is 3, and
        // for a null id it is 2.
        return index;
    }

    @Override
    protected void attachEntity(PriberioAroundMe entity) {
        super.attachEntity(entity);
        // Runs after the base attach, giving the entity the session stored by the constructor,
        // which is null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioAroundMe readEntity(Cursor cursor, int offset) {
        PriberioAroundMe entity = new PriberioAroundMe( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1) // PriberioCityOneToOneRelId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioAroundMe entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPriberioCityOneToOneRelId(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioAroundMe entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioAroundMe entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
