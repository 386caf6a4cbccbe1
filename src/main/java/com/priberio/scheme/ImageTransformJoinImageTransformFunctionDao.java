/*
 * Maps rows of the IMAGE_TRANSFORM_JOIN_IMAGE_TRANSFORM_FUNCTION table to and from
 * ImageTransformJoinImageTransformFunction objects through greenDAO's AbstractDao; each row holds
 * a nullable key and two non-null long ids. The static createTable and dropTable manage the
 * schema. The bind methods copy entity fields into statement parameters, while readKey and the two
 * readEntity methods copy cursor columns back, and updateKeyAfterInsert stores the generated row
 * id in the entity. Column positions 0, 1 and 2 are shared by the Properties ordinals, the CREATE
 * TABLE order, the bind indexes (ordinal plus one) and the cursor offsets, so all four must change
 * together. One cached query lists the rows for a given PRIBERIO_IMAGE_TRANSFORM_ID.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table IMAGE_TRANSFORM_JOIN_IMAGE_TRANSFORM_FUNCTION.
*/
public class ImageTransformJoinImageTransformFunctionDao extends AbstractDao<ImageTransformJoinImageTransformFunction, Long> {

    public static final String TABLENAME = "IMAGE_TRANSFORM_JOIN_IMAGE_TRANSFORM_FUNCTION";

    /**
     * Properties of entity ImageTransformJoinImageTransformFunction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and is a boxed Long, so an entity can exist without an id
         * before insert; the two ids below are primitive long and so are never null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PriberioImageTransformId = new Property(1, long.class, "PriberioImageTransformId", false, "PRIBERIO_IMAGE_TRANSFORM_ID");
        public final static Property PriberioImageTransformFunctionId = new Property(2, long.class, "PriberioImageTransformFunctionId", false, "PRIBERIO_IMAGE_TRANSFORM_FUNCTION_ID");
    };

    /**
     * Stays null when the single-argument constructor is used, and attachEntity then passes that
     * null to every entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of the relationship query and reused afterwards; it is created under
     * this DAO's monitor.
     */
    private Query<ImageTransformJoinImageTransformFunction> priberioImageTransform_ImageTransformToImageTransformFunctionQuery;

    public ImageTransformJoinImageTransformFunctionDao(DaoConfig config) {
        super(config);
    }
    
    public ImageTransformJoinImageTransformFunctionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' declared INTEGER PRIMARY KEY is SQLite's row id, so a row inserted with a NULL id
        // is given a new key.
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE_TRANSFORM_JOIN_IMAGE_TRANSFORM_FUNCTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'PRIBERIO_IMAGE_TRANSFORM_ID' INTEGER NOT NULL ," + // 1: PriberioImageTransformId
                "'PRIBERIO_IMAGE_TRANSFORM_FUNCTION_ID' INTEGER NOT NULL );"); // 2: PriberioImageTransformFunctionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE_TRANSFORM_JOIN_IMAGE_TRANSFORM_FUNCTION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, ImageTransformJoinImageTransformFunction entity) {
        // Clearing first leaves parameter 1 NULL when the entity has no id, which lets SQLite pick
        // the key; without it, a value bound for an earlier entity on the reused statement would
        // remain.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPriberioImageTransformId());
        stmt.bindLong(3, entity.getPriberioImageTransformFunctionId());
    }

    /** Binds the columns ImageTransformJoinImageTransformFunction.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, ImageTransformJoinImageTransformFunction entity) {
        stmt.clearBindings();
        // Unlike insert, the id is bound only when it is positive, and the later values shift down
        // one slot. With id 5 the values 5, transform id and function id go to slots 1 to 3 and 4
        // is returned; with id null or 0 the two ids go to slots 1 and 2 and 3 is returned.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
        stmt.bindLong(index++, entity.getPriberioImageTransformId());
        stmt.bindLong(index++, entity.getPriberioImageTransformFunctionId());
        // Returns one past the last parameter index bound.
        return index;
    }

    @Override
    protected void attachEntity(ImageTransformJoinImageTransformFunction entity) {
        super.attachEntity(entity);
        // Runs after the base attach so that the entity carries this DAO's session, which may be
        // null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Every read adds offset, so the columns may start anywhere in the cursor row; a NULL id
        // comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageTransformJoinImageTransformFunction readEntity(Cursor cursor, int offset) {
        // Columns 1 and 2 are read with getLong and no null check, relying on the NOT NULL
        // constraints set in createTable.
        ImageTransformJoinImageTransformFunction entity = new ImageTransformJoinImageTransformFunction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // PriberioImageTransformId
            cursor.getLong(offset + 2) // PriberioImageTransformFunctionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImageTransformJoinImageTransformFunction entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPriberioImageTransformId(cursor.getLong(offset + 1));
        entity.setPriberioImageTransformFunctionId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ImageTransformJoinImageTransformFunction entity, long rowId) {
        // Receives the row id from the insert; the entity takes it as its id and the same value is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImageTransformJoinImageTransformFunction entity) {
        // Returns null both for a null entity and for an entity that has not yet been inserted.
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
    
    /** Internal query to resolve the functions of an image transform to-many relationship. */
    public List<ImageTransformJoinImageTransformFunction> _queryPriberioImageTransform_ImageTransformToImageTransformFunction(long priberioImageTransformId) {
        synchronized (this) {
            if (priberioImageTransform_ImageTransformToImageTransformFunctionQuery == null) {
                QueryBuilder<ImageTransformJoinImageTransformFunction> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; each call fills that slot through
                // setParameter before running the query.
                queryBuilder.where(Properties.PriberioImageTransformId.eq(null));
                priberioImageTransform_ImageTransformToImageTransformFunctionQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so the parameter set here
        // does not disturb a run on another thread.
        Query<ImageTransformJoinImageTransformFunction> query = priberioImageTransform_ImageTransformToImageTransformFunctionQuery.forCurrentThread();
        query.setParameter(0, priberioImageTransformId);
        // Returns every row with that transform id, or an empty list when none match.
        return query.list();
    }

}
