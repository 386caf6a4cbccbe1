/*
 * Maps the PRIBERIO_COUNTRY table, an integer key and a text name, to PriberioCountry objects
 * through greenDAO's AbstractDao. It follows the same bind, read and key steps as the other tables
 * in this package, with two columns at offsets 0 and 1.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PRIBERIO_COUNTRY.
*/
public class PriberioCountryDao extends AbstractDao<PriberioCountry, Long> {

    public static final String TABLENAME = "PRIBERIO_COUNTRY";

    /**
     * Properties of entity PriberioCountry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 is the column the read methods take at offset + 1.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    };

    public PriberioCountryDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioCountryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating an existing
        // table fails in SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_COUNTRY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'NAME' TEXT );"); // 1: Name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_COUNTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioCountry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        // A null name leaves position 2 NULL; an empty string is still stored as "".
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /** Binds the columns PriberioCountry.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioCountry entity) {
        stmt.clearBindings();
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        String name = entity.getName();
        // An empty or null name is not bound, so an update with only an id binds one value.
        if (!TextUtils.isEmpty(name)) {
            stmt.bindString(index++, name);
        }
        // With id 12 and name "Peru" the result is 3; with id 12 and an empty name it is 2.
        return index;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioCountry readEntity(Cursor cursor, int offset) {
        // Both columns are null-checked, so a row with NULL name gives an entity with a null name.
        PriberioCountry entity = new PriberioCountry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // Name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioCountry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioCountry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioCountry entity) {
        // Returns the entity's own id, which stays null until an insert fills it through
        // updateKeyAfterInsert.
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
