/*
 * Maps RepostJoinUser entities to a SQLite table that links a repost id to a user id, with an
 * integer row key. The bind methods copy the three fields into insert and update statements, and
 * the read methods rebuild entities from cursor rows starting at a column offset.
 * updateKeyAfterInsert writes back the row id SQLite assigns. The DaoSession given at construction
 * is handed to each entity the base class attaches, and _queryPriberioPost_UserToRepost lists the
 * rows for one repost id through a query built once and run on a per-thread copy.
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
 * DAO for table REPOST_JOIN_USER.
*/
public class RepostJoinUserDao extends AbstractDao<RepostJoinUser, Long> {

    public static final String TABLENAME = "REPOST_JOIN_USER";

    /**
     * Properties of entity RepostJoinUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Both link ids are primitive longs in NOT NULL columns: they are always bound and read
         * with plain getLong.
         */
        public final static Property RepostId = new Property(1, long.class, "repostId", false, "REPOST_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity passes it on either way.
     */
    private DaoSession daoSession;

    private Query<RepostJoinUser> priberioPost_UserToRepostQuery;

    public RepostJoinUserDao(DaoConfig config) {
        super(config);
    }
    
    public RepostJoinUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'REPOST_JOIN_USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'REPOST_ID' INTEGER NOT NULL ," + // 1: RepostId
                "'USER_ID' INTEGER NOT NULL );"); // 2: UserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REPOST_JOIN_USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, RepostJoinUser entity) {
        // Slot 1 is bound only for a non-null key, leaving SQLite to choose one otherwise; slots 2
        // and 3 always get the repost and user ids.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRepostId());
        stmt.bindLong(3, entity.getUserId());
    }

    /** Binds the columns RepostJoinUser.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, RepostJoinUser entity) {
        stmt.clearBindings();
        // Only the key is optional here, so the returned next slot is 3 for a null or non-positive
        // key, and 4 for a key such as 12.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
        stmt.bindLong(index++, entity.getRepostId());
        stmt.bindLong(index++, entity.getUserId());
        return index;
    }

    @Override
    protected void attachEntity(RepostJoinUser entity) {
        // The base attach runs first; only then is the session set on the entity.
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
    public RepostJoinUser readEntity(Cursor cursor, int offset) {
        // Reads the key, repost id and user id from offset, offset + 1 and offset + 2; only the
        // key may come back null.
        RepostJoinUser entity = new RepostJoinUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // RepostId
            cursor.getLong(offset + 2) // UserId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RepostJoinUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRepostId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RepostJoinUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RepostJoinUser entity) {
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
    
    /** Internal query to resolve the reposters of a post to-many relationship. */
    public List<RepostJoinUser> _queryPriberioPost_UserToRepost(long repostId) {
        synchronized (this) {
            if (priberioPost_UserToRepostQuery == null) {
                QueryBuilder<RepostJoinUser> queryBuilder = queryBuilder();
                // Filters on REPOST_ID, with eq(null) reserving parameter 0 for the id passed in;
                // building inside the lock keeps concurrent first calls from creating two queries.
                queryBuilder.where(Properties.RepostId.eq(null));
                priberioPost_UserToRepostQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so setting parameter 0 here is not seen by
        // other threads; the list holds every row with that repost id.
        Query<RepostJoinUser> query = priberioPost_UserToRepostQuery.forCurrentThread();
        query.setParameter(0, repostId);
        return query.list();
    }

}
