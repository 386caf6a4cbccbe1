/*
 * Moves PostAggregationJoinPost objects in and out of the POST_AGGREGATION_JOIN_POST table, where
 * each row links a POST_AGGREGATION_ID to a POST_ID under its own key. The static methods create
 * or drop the table. The binding methods write fields to statement parameters in the order id,
 * postAggregationId, postId, and the read methods take columns back in that same order starting at
 * a cursor offset. After an insert, the generated row id is written into the entity. A cached
 * query returns every row for one post aggregation.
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
 * DAO for table POST_AGGREGATION_JOIN_POST.
*/
public class PostAggregationJoinPostDao extends AbstractDao<PostAggregationJoinPost, Long> {

    public static final String TABLENAME = "POST_AGGREGATION_JOIN_POST";

    /**
     * Properties of entity PostAggregationJoinPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a Long that stays null before insert; the two link columns are primitive
         * longs and are required.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PostAggregationId = new Property(1, long.class, "postAggregationId", false, "POST_AGGREGATION_ID");
        public final static Property PostId = new Property(2, long.class, "postId", false, "POST_ID");
    };

    /**
     * Holds the session handed to each attached entity; it is null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built at most once, inside synchronized(this), and then reused by every call.
     */
    private Query<PostAggregationJoinPost> priberioPostAggregation_PostAggregationToPostQuery;

    public PostAggregationJoinPostDao(DaoConfig config) {
        super(config);
    }
    
    public PostAggregationJoinPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three columns are listed in the same order as the Properties ordinals; '_id' as
        // INTEGER PRIMARY KEY takes SQLite's row id when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'POST_AGGREGATION_JOIN_POST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'POST_AGGREGATION_ID' INTEGER NOT NULL ," + // 1: PostAggregationId
                "'POST_ID' INTEGER NOT NULL );"); // 2: PostId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS so that dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST_AGGREGATION_JOIN_POST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PostAggregationJoinPost entity) {
        // Resets all slots so that a null id really inserts NULL and SQLite assigns the key,
        // instead of reusing a stale value on the shared statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots 2 and 3 are always bound, since both ids are primitive.
        stmt.bindLong(2, entity.getPostAggregationId());
        stmt.bindLong(3, entity.getPostId());
    }

    /** Binds the columns PostAggregationJoinPost.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PostAggregationJoinPost entity) {
        stmt.clearBindings();
        // The id is bound only when it is positive, so the later slots move. With id 9 the result
        // is 9 at 1, postAggregationId at 2, postId at 3, and 4 is returned; with a null or zero
        // id, postAggregationId is at 1, postId at 2, and 3 is returned.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
        stmt.bindLong(index++, entity.getPostAggregationId());
        stmt.bindLong(index++, entity.getPostId());
        // The index after the last bound slot.
        return index;
    }

    @Override
    protected void attachEntity(PostAggregationJoinPost entity) {
        super.attachEntity(entity);
        // Called after the base attach, so every loaded or saved entity holds this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset lets the row's columns begin at any cursor position; a NULL key becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PostAggregationJoinPost readEntity(Cursor cursor, int offset) {
        // Column order here must stay in step with createTable and Properties; the NOT NULL
        // columns 1 and 2 are read as plain longs.
        PostAggregationJoinPost entity = new PostAggregationJoinPost( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // PostAggregationId
            cursor.getLong(offset + 2) // PostId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PostAggregationJoinPost entity, int offset) {
        // Same mapping as the constructing readEntity, applied to an existing object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostAggregationId(cursor.getLong(offset + 1));
        entity.setPostId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PostAggregationJoinPost entity, long rowId) {
        // Writes the row id returned by the insert into the entity and reports it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PostAggregationJoinPost entity) {
        // A null entity, or one not yet saved, gives a null key.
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
    
    /** Internal query to resolve the posts of a post aggregation to-many relationship. */
    public List<PostAggregationJoinPost> _queryPriberioPostAggregation_PostAggregationToPost(long postAggregationId) {
        synchronized (this) {
            if (priberioPostAggregation_PostAggregationToPostQuery == null) {
                QueryBuilder<PostAggregationJoinPost> queryBuilder = queryBuilder();
                // eq(null) marks parameter 0, which is set on each call before the query runs.
                queryBuilder.where(Properties.PostAggregationId.eq(null));
                priberioPostAggregation_PostAggregationToPostQuery = queryBuilder.build();
            }
        }
        // The per-thread instance keeps one thread's postAggregationId from replacing another's
        // mid-query.
        Query<PostAggregationJoinPost> query = priberioPostAggregation_PostAggregationToPostQuery.forCurrentThread();
        query.setParameter(0, postAggregationId);
        // Lists every join row of the aggregation, or an empty list.
        return query.list();
    }

}
