/*
 * Maps PriberioMeFeed entities to rows of a two-column SQLite table for the greenDAO base class: a
 * nullable integer key and one BLOB. createTable and dropTable build and remove the table. The
 * bind methods copy an entity's fields into prepared statements, and the read methods rebuild
 * entities from cursor rows that start at a given column offset. updateKeyAfterInsert fills the
 * key with the row id SQLite assigns, and the DaoSession given at construction is handed to each
 * entity the base class attaches.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PRIBERIO_ME_FEED.
*/
public class PriberioMeFeedDao extends AbstractDao<PriberioMeFeed, Long> {

    public static final String TABLENAME = "PRIBERIO_ME_FEED";

    /**
     * Properties of entity PriberioMeFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position 0 is the only primary key; the boxed Long lets a new entity carry no id, so
         * SQLite picks one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PostsTypeContainer = new Property(1, byte[].class, "postsTypeContainer", false, "POSTS_TYPE_CONTAINER");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * entities.
     */
    private DaoSession daoSession;

    public PriberioMeFeedDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioMeFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_ME_FEED' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'POSTS_TYPE_CONTAINER' BLOB );"); // 1: PostsTypeContainer
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_ME_FEED'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioMeFeed entity) {
        // Clears bindings left from the statement's previous use, so a null field below stays
        // unbound and is written as SQL NULL; with a null id, the INTEGER PRIMARY KEY column gets
        // a new row id from SQLite.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        byte[] postsTypeContainer = entity.getPostsTypeContainer();
        if (postsTypeContainer != null) {
            stmt.bindBlob(2, postsTypeContainer);
        }
    }

    /** Binds the columns PriberioMeFeed.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioMeFeed entity) {
        stmt.clearBindings();
        // Unlike the insert, slots are not fixed per column: each value present takes the next
        // slot. With an id of 5 and a null blob, only slot 1 is bound and 2 is returned, one past
        // the last slot used.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        byte[] postsTypeContainer = entity.getPostsTypeContainer();
        if (postsTypeContainer != null) {
            stmt.bindBlob(index++, postsTypeContainer);
        }
        return index;
    }

    @Override
    protected void attachEntity(PriberioMeFeed entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioMeFeed readEntity(Cursor cursor, int offset) {
        PriberioMeFeed entity = new PriberioMeFeed( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1) // PostsTypeContainer
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioMeFeed entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostsTypeContainer(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioMeFeed entity, long rowId) {
        // The row id SQLite returned becomes the entity's key, and is also the key handed back to
        // the base class.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioMeFeed entity) {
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
