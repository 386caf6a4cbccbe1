/*
 * Maps PriberioVideoGalleryItem entities to a three-column SQLite table: an integer key, a
 * nullable thumbnail URL, and a required integer that ties each item to a post. The bind methods
 * copy fields into insert and update statements, and the read methods rebuild items from cursor
 * rows beginning at a column offset. updateKeyAfterInsert stores the row id SQLite assigns.
 * _queryPriberioPost_PostToVideoGalleryItem lists the items tied to a given post id, through a
 * query built once under the DAO's lock and run on a per-thread copy.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table PRIBERIO_VIDEO_GALLERY_ITEM.
*/
public class PriberioVideoGalleryItemDao extends AbstractDao<PriberioVideoGalleryItem, Long> {

    public static final String TABLENAME = "PRIBERIO_VIDEO_GALLERY_ITEM";

    /**
     * Properties of entity PriberioVideoGalleryItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ThumbUrl = new Property(1, String.class, "thumbUrl", false, "THUMB_URL");
        /**
         * A primitive long in a NOT NULL column, so every item names a post id; it is bound on
         * insert and update and read without a null check.
         */
        public final static Property PriberioPostpostToVideoGalleryItemId = new Property(2, long.class, "PriberioPostpostToVideoGalleryItemId", false, "PRIBERIO_POSTPOST_TO_VIDEO_GALLERY_ITEM_ID");
    };

    /**
     * Created lazily by the query method; null until its first call.
     */
    private Query<PriberioVideoGalleryItem> priberioPost_PostToVideoGalleryItemQuery;

    public PriberioVideoGalleryItemDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioVideoGalleryItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_VIDEO_GALLERY_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'THUMB_URL' TEXT ," + // 1: ThumbUrl
                "'PRIBERIO_POSTPOST_TO_VIDEO_GALLERY_ITEM_ID' INTEGER NOT NULL );"); // 2: PriberioPostpostToVideoGalleryItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_VIDEO_GALLERY_ITEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioVideoGalleryItem entity) {
        // Slots are fixed: 1 is the key, 2 the URL and 3 the post id. A null key or URL stays
        // unbound after the clear and is stored as NULL, and a null key lets SQLite assign the row
        // id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(2, thumbUrl);
        }
        stmt.bindLong(3, entity.getPriberioPostpostToVideoGalleryItemId());
    }

    /** Binds the columns PriberioVideoGalleryItem.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioVideoGalleryItem entity) {
        stmt.clearBindings();
        // Slots go in order to the values present. A key of 7 with an empty URL binds 7 at slot 1
        // and the post id at slot 2, returning 3; with a URL as well, the post id moves to slot 3
        // and 4 is returned.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        String thumbUrl = entity.getThumbUrl();
        // An empty URL is skipped here, while the insert binds it.
        if (!TextUtils.isEmpty(thumbUrl)) {
            stmt.bindString(index++, thumbUrl);
        }
        stmt.bindLong(index++, entity.getPriberioPostpostToVideoGalleryItemId());
        return index;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioVideoGalleryItem readEntity(Cursor cursor, int offset) {
        // Column offset + 0 is the key, offset + 1 the URL and offset + 2 the post id, so callers
        // may pass a cursor whose entity columns start after other columns.
        PriberioVideoGalleryItem entity = new PriberioVideoGalleryItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ThumbUrl
            cursor.getLong(offset + 2) // PriberioPostpostToVideoGalleryItemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioVideoGalleryItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThumbUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPriberioPostpostToVideoGalleryItemId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioVideoGalleryItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioVideoGalleryItem entity) {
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
    
    /** Internal query to resolve the video gallery of a post to-many relationship. */
    public List<PriberioVideoGalleryItem> _queryPriberioPost_PostToVideoGalleryItem(long priberioPostpostToVideoGalleryItemId) {
        synchronized (this) {
            // The check and the build happen under the lock, so only one query object is created;
            // eq(null) just reserves parameter 0 for the post id set below.
            if (priberioPost_PostToVideoGalleryItemQuery == null) {
                QueryBuilder<PriberioVideoGalleryItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioPostpostToVideoGalleryItemId.eq(null));
                priberioPost_PostToVideoGalleryItemQuery = queryBuilder.build();
            }
        }
        // A per-thread instance keeps the parameter set here from mixing with concurrent calls;
        // the result lists every item with that post id, or is empty if none match.
        Query<PriberioVideoGalleryItem> query = priberioPost_PostToVideoGalleryItemQuery.forCurrentThread();
        query.setParameter(0, priberioPostpostToVideoGalleryItemId);
        return query.list();
    }

}
