/*
 * Reads and writes PostJoinMentionedUser objects in the POST_JOIN_MENTIONED_USER table, where each
 * row has an optional key and two required long values. Its postId property is stored in the
 * column MENTIONED_USER_ID, and userId is stored in USER_ID. Binding, cursor reads and key
 * write-back all use the order id, postId, userId. An insert without an id receives the row id
 * that SQLite assigns. A cached per-thread query lists the rows for a given postId.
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
 * DAO for table POST_JOIN_MENTIONED_USER.
*/
public class PostJoinMentionedUserDao extends AbstractDao<PostJoinMentionedUser, Long> {

    public static final String TABLENAME = "POST_JOIN_MENTIONED_USER";

    /**
     * Properties of entity PostJoinMentionedUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The property postId maps to the column MENTIONED_USER_ID, so any condition built on
         * PostId filters that column.
         */
        public final static Property PostId = new Property(1, long.class, "postId", false, "MENTIONED_USER_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
    };

    /**
     * Null when the DAO is built with the one-argument constructor; attachEntity passes it on as
     * is.
     */
    private DaoSession daoSession;

    /**
     * Initialised on the first relationship query and shared by later calls.
     */
    private Query<PostJoinMentionedUser> priberioPost_MentionedUserToPostQuery;

    public PostJoinMentionedUserDao(DaoConfig config) {
        super(config);
    }
    
    public PostJoinMentionedUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The second column is named MENTIONED_USER_ID but holds postId, as the Properties mapping
        // shows; '_id' takes SQLite's row id when NULL is inserted.
        db.execSQL("CREATE TABLE " + constraint + "'POST_JOIN_MENTIONED_USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'MENTIONED_USER_ID' INTEGER NOT NULL ," + // 1: PostId
                "'USER_ID' INTEGER NOT NULL );"); // 2: UserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST_JOIN_MENTIONED_USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PostJoinMentionedUser entity) {
        // Clearing keeps an id from an earlier insert off this row when the current id is null, so
        // SQLite generates the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // postId is bound to slot 2, the MENTIONED_USER_ID column.
        stmt.bindLong(2, entity.getPostId());
        stmt.bindLong(3, entity.getUserId());
    }

    /** Binds the columns PostJoinMentionedUser.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PostJoinMentionedUser entity) {
        stmt.clearBindings();
        // The id is included only when it is positive. Id 4 binds 4, postId and userId at 1 to 3
        // and returns 4; a null id binds postId at 1 and userId at 2 and returns 3.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
        stmt.bindLong(index++, entity.getPostId());
        stmt.bindLong(index++, entity.getUserId());
        // Returns one past the last bound index.
        return index;
    }

    @Override
    protected void attachEntity(PostJoinMentionedUser entity) {
        super.attachEntity(entity);
        // Attaches this DAO's session to the entity after the base class runs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at column offset; SQL NULL becomes a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PostJoinMentionedUser readEntity(Cursor cursor, int offset) {
        // Column offset+1 (MENTIONED_USER_ID) fills postId, and offset+2 fills userId; neither is
        // null-checked, because both are NOT NULL.
        PostJoinMentionedUser entity = new PostJoinMentionedUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // PostId
            cursor.getLong(offset + 2) // UserId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PostJoinMentionedUser entity, int offset) {
        // Applies the same column-to-field mapping to an existing entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PostJoinMentionedUser entity, long rowId) {
        // Gives the entity the row id from its insert and returns that id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PostJoinMentionedUser entity) {
        // Returns null for a null entity and for one that has no id yet.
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
    
    /** Internal query to resolve the users mentioned in a post to-many relationship. */
    public List<PostJoinMentionedUser> _queryPriberioPost_MentionedUserToPost(long postId) {
        synchronized (this) {
            if (priberioPost_MentionedUserToPostQuery == null) {
                QueryBuilder<PostJoinMentionedUser> queryBuilder = queryBuilder();
                // The placeholder in eq(null) becomes parameter 0 on the MENTIONED_USER_ID column
                // and is set on every call.
                queryBuilder.where(Properties.PostId.eq(null));
                priberioPost_MentionedUserToPostQuery = queryBuilder.build();
            }
        }
        // Using a per-thread instance stops concurrent callers from overwriting each other's
        // postId.
        Query<PostJoinMentionedUser> query = priberioPost_MentionedUserToPostQuery.forCurrentThread();
        query.setParameter(0, postId);
        // Returns the rows whose MENTIONED_USER_ID equals postId, or an empty list.
        return query.list();
    }

}
