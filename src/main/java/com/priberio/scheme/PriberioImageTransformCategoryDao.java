/*
 * Maps the PRIBERIO_IMAGE_TRANSFORM_CATEGORY table, an integer key, a text name and an integer
 * position, to PriberioImageTransformCategory objects through greenDAO's AbstractDao. Inserts bind
 * all three columns at fixed positions, and updates bind only the values that pass their checks,
 * packed into consecutive positions. Reads build or refill entities from a cursor offset. The
 * session kept from the two-argument constructor is passed to entities in attachEntity.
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
 * DAO for table PRIBERIO_IMAGE_TRANSFORM_CATEGORY.
*/
public class PriberioImageTransformCategoryDao extends AbstractDao<PriberioImageTransformCategory, Long> {

    public static final String TABLENAME = "PRIBERIO_IMAGE_TRANSFORM_CATEGORY";

    /**
     * Properties of entity PriberioImageTransformCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Boxed Integer at ordinal 2, so a missing position is stored and read back as NULL rather
         * than 0.
         */
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
    };

    /**
     * Remains null when the DAO was built without a session.
     */
    private DaoSession daoSession;

    public PriberioImageTransformCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioImageTransformCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // POSITION is an INTEGER column, read back with getInt into the Integer field.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_IMAGE_TRANSFORM_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'NAME' TEXT ," + // 1: Name
                "'POSITION' INTEGER );"); // 2: Position
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_IMAGE_TRANSFORM_CATEGORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioImageTransformCategory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer is widened to long for bindLong; null leaves position 3 as NULL.
            stmt.bindLong(3, position);
        }
    }

    /** Binds the columns PriberioImageTransformCategory.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioImageTransformCategory entity) {
        stmt.clearBindings();
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        String name = entity.getName();
        if (!TextUtils.isEmpty(name)) {
            stmt.bindString(index++, name);
        }
 
        Integer position = entity.getPosition();
        // A position of 0 or below is skipped, so an entity at position 0 binds only its id and
        // name.
        if (position != null && position > 0) {
            stmt.bindLong(index++, position);
        }
        // For id 5, name "Blur" and position 0, two values are bound and the result is 3.
        return index;
    }

    @Override
    protected void attachEntity(PriberioImageTransformCategory entity) {
        super.attachEntity(entity);
        // Passes the stored session to the entity once the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioImageTransformCategory readEntity(Cursor cursor, int offset) {
        PriberioImageTransformCategory entity = new PriberioImageTransformCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // Position
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioImageTransformCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Refills the given entity from the same three columns the constructor form reads.
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioImageTransformCategory entity, long rowId) {
        // The row id assigned on insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioImageTransformCategory entity) {
        // Returns null for a null entity, and the entity's id, possibly null, otherwise.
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
