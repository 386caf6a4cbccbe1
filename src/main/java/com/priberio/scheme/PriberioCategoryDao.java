/*
 * Maps the PRIBERIO_CATEGORY table, an integer key, a text name and three nullable integer colour
 * channels, to PriberioCategory objects through greenDAO's AbstractDao. Inserts bind every column
 * at its fixed position and leave null values as SQL NULL. Updates bind only the values that pass
 * per-field checks, packed into consecutive positions. Reads rebuild the entity or refill an
 * existing one from five consecutive cursor columns. No session is kept here, because no
 * attachEntity override needs one.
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
 * DAO for table PRIBERIO_CATEGORY.
*/
public class PriberioCategoryDao extends AbstractDao<PriberioCategory, Long> {

    public static final String TABLENAME = "PRIBERIO_CATEGORY";

    /**
     * Properties of entity PriberioCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Boxed Integer so a missing channel can be stored as NULL; the three colour properties
         * use ordinals 2 to 4 in the order b, g, r.
         */
        public final static Property Colorb = new Property(2, Integer.class, "colorb", false, "COLORB");
        public final static Property Colorg = new Property(3, Integer.class, "colorg", false, "COLORG");
        public final static Property Colorr = new Property(4, Integer.class, "colorr", false, "COLORR");
    };

    public PriberioCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'NAME' TEXT ," + // 1: Name
                "'COLORB' INTEGER ," + // 2: Colorb
                "'COLORG' INTEGER ," + // 3: Colorg
                "'COLORR' INTEGER );"); // 4: Colorr
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_CATEGORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioCategory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Each field below keeps a fixed position from 1 to 5 whether or not earlier fields were
        // null, so a null name still leaves colorb at position 3.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer colorb = entity.getColorb();
        if (colorb != null) {
            stmt.bindLong(3, colorb);
        }
 
        Integer colorg = entity.getColorg();
        if (colorg != null) {
            stmt.bindLong(4, colorg);
        }
 
        Integer colorr = entity.getColorr();
        if (colorr != null) {
            stmt.bindLong(5, colorr);
        }
    }

    /** Binds the columns PriberioCategory.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioCategory entity) {
        stmt.clearBindings();
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        String name = entity.getName();
        // TextUtils.isEmpty is true for both null and "", so an empty name is not bound at all and
        // takes no position.
        if (!TextUtils.isEmpty(name)) {
            stmt.bindString(index++, name);
        }
 
        Integer colorb = entity.getColorb();
        // Only positive channels are bound; 0, a negative value or null is skipped, and each later
        // value moves up one position.
        if (colorb != null && colorb > 0) {
            stmt.bindLong(index++, colorb);
        }
 
        Integer colorg = entity.getColorg();
        if (colorg != null && colorg > 0) {
            stmt.bindLong(index++, colorg);
        }
 
        Integer colorr = entity.getColorr();
        if (colorr != null && colorr > 0) {
            stmt.bindLong(index++, colorr);
        }
        // Returns one past the last bound position: with id 4, name "Red", colorb 0, colorg 0 and
        // colorr 200, the values 4, "Red" and 200 take positions 1 to 3 and the result is 4.
        return index;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioCategory readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first, so SQL NULL becomes a null field rather than 0 or an
        // empty string.
        PriberioCategory entity = new PriberioCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // Colorb
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // Colorg
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // Colorr
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColorb(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setColorg(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setColorr(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioCategory entity, long rowId) {
        entity.setId(rowId);
        // Stores the row id SQLite assigned, so an entity inserted with a null id now carries its
        // key.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioCategory entity) {
        // A null entity yields a null key instead of throwing.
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
