/*
 * Maps the PRIBERIO_DISCOVER table to PriberioDiscover objects through greenDAO's AbstractDao. The
 * table holds an integer key, a title, a byte array kept as a BLOB and three INTEGER timestamps.
 * createTable and dropTable handle the schema. Inserts bind the six columns at fixed positions,
 * while updates bind only the values that pass per-field checks, packed into consecutive
 * positions. Reads fill entities from six cursor columns starting at a given offset. The session
 * from the two-argument constructor is handed to each entity in attachEntity.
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
 * DAO for table PRIBERIO_DISCOVER.
*/
public class PriberioDiscoverDao extends AbstractDao<PriberioDiscover, Long> {

    public static final String TABLENAME = "PRIBERIO_DISCOVER";

    /**
     * Properties of entity PriberioDiscover.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * Stored as raw bytes in a BLOB column; this DAO copies it through unchanged and never
         * inspects its contents.
         */
        public final static Property SuggestedEntitiesOrder = new Property(2, byte[].class, "suggestedEntitiesOrder", false, "SUGGESTED_ENTITIES_ORDER");
        public final static Property LiveLastModified = new Property(3, Long.class, "liveLastModified", false, "LIVE_LAST_MODIFIED");
        public final static Property PopularLastModified = new Property(4, Long.class, "popularLastModified", false, "POPULAR_LAST_MODIFIED");
        public final static Property SuggestionsLastModified = new Property(5, Long.class, "suggestionsLastModified", false, "SUGGESTIONS_LAST_MODIFIED");
    };

    /**
     * Null unless the two-argument constructor supplied a session.
     */
    private DaoSession daoSession;

    public PriberioDiscoverDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioDiscoverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order 0 to 5, which the offset-based reads depend on.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_DISCOVER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'TITLE' TEXT ," + // 1: Title
                "'SUGGESTED_ENTITIES_ORDER' BLOB ," + // 2: SuggestedEntitiesOrder
                "'LIVE_LAST_MODIFIED' INTEGER ," + // 3: LiveLastModified
                "'POPULAR_LAST_MODIFIED' INTEGER ," + // 4: PopularLastModified
                "'SUGGESTIONS_LAST_MODIFIED' INTEGER );"); // 5: SuggestionsLastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_DISCOVER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioDiscover entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        byte[] suggestedEntitiesOrder = entity.getSuggestedEntitiesOrder();
        if (suggestedEntitiesOrder != null) {
            // The array is bound as a BLOB whenever it is non-null, including a zero-length array.
            stmt.bindBlob(3, suggestedEntitiesOrder);
        }
 
        Long liveLastModified = entity.getLiveLastModified();
        if (liveLastModified != null) {
            stmt.bindLong(4, liveLastModified);
        }
 
        Long popularLastModified = entity.getPopularLastModified();
        if (popularLastModified != null) {
            stmt.bindLong(5, popularLastModified);
        }
 
        Long suggestionsLastModified = entity.getSuggestionsLastModified();
        if (suggestionsLastModified != null) {
            stmt.bindLong(6, suggestionsLastModified);
        }
    }

    /** Binds the columns PriberioDiscover.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioDiscover entity) {
        stmt.clearBindings();
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        String title = entity.getTitle();
        if (!TextUtils.isEmpty(title)) {
            stmt.bindString(index++, title);
        }
 
        byte[] suggestedEntitiesOrder = entity.getSuggestedEntitiesOrder();
        // Bound whenever it is non-null, with no length check, unlike the title, which is also
        // skipped when empty.
        if (suggestedEntitiesOrder != null) {
            stmt.bindBlob(index++, suggestedEntitiesOrder);
        }
 
        Long liveLastModified = entity.getLiveLastModified();
        // Each of the three timestamps is bound only when positive; 0 is skipped, and later values
        // move up one position.
        if (liveLastModified != null && liveLastModified > 0) {
            stmt.bindLong(index++, liveLastModified);
        }
 
        Long popularLastModified = entity.getPopularLastModified();
        if (popularLastModified != null && popularLastModified > 0) {
            stmt.bindLong(index++, popularLastModified);
        }
 
        Long suggestionsLastModified = entity.getSuggestionsLastModified();
        if (suggestionsLastModified != null && suggestionsLastModified > 0) {
            stmt.bindLong(index++, suggestionsLastModified);
        }
        // With id 2, title "Top", a null array and only popularLastModified set, four values are
        // bound and the result is 5.
        return index;
    }

    @Override
    protected void attachEntity(PriberioDiscover entity) {
        super.attachEntity(entity);
        // The entity receives the session stored in the constructor, after the base attach step.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioDiscover readEntity(Cursor cursor, int offset) {
        PriberioDiscover entity = new PriberioDiscover( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Title
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // SuggestedEntitiesOrder
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // LiveLastModified
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // PopularLastModified
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // SuggestionsLastModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioDiscover entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Replaces the array reference on an existing entity with the bytes read from the cursor.
        entity.setSuggestedEntitiesOrder(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
        entity.setLiveLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPopularLastModified(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSuggestionsLastModified(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioDiscover entity, long rowId) {
        // Copies the SQLite row id back so later updates and key lookups use it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioDiscover entity) {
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
