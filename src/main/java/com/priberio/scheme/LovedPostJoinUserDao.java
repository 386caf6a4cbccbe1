/*
 * Stores and loads LovedPostJoinUser rows in the LOVED_POST_JOIN_USER table, which pairs a
 * LOVED_POST_ID with a USER_ID under its own key. Statement binding, cursor reading and key
 * handling all use the same fixed column order (id, loved post id, user id), which also fixes the
 * CREATE TABLE order. An entity that is inserted without an id receives the SQLite row id through
 * updateKeyAfterInsert. A lazily built, per-thread query returns the rows that belong to one loved
 * post.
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
 * DAO for table LOVED_POST_JOIN_USER.
*/
public class LovedPostJoinUserDao extends AbstractDao<LovedPostJoinUser, Long> {

    public static final String TABLENAME = "LOVED_POST_JOIN_USER";

    /**
     * Properties of entity LovedPostJoinUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a nullable Long so that an unsaved entity has no id; the other two columns
         * are primitive and required.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LovedPostId = new Property(1, long.class, "lovedPostId", false, "LOVED_POST_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
    };

    /**
     * Null unless the two-argument constructor was used.
     */
    private DaoSession daoSession;

    /**
     * Cached the first time _queryPriberioPost_UserToLovedPost runs, then reused.
     */
    private Query<LovedPostJoinUser> priberioPost_UserToLovedPostQuery;

    public LovedPostJoinUserDao(DaoConfig config) {
        super(config);
    }
    
    public LovedPostJoinUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, IF NOT EXISTS makes a repeat call leave the existing table in
        // place instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "'LOVED_POST_JOIN_USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'LOVED_POST_ID' INTEGER NOT NULL ," + // 1: LovedPostId
                "'USER_ID' INTEGER NOT NULL );"); // 2: UserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOVED_POST_JOIN_USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, LovedPostJoinUser entity) {
        // Clearing resets every slot, so an entity without an id inserts NULL for '_id' and SQLite
        // assigns the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLovedPostId());
        stmt.bindLong(3, entity.getUserId());
    }

    /** Binds the columns LovedPostJoinUser.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, LovedPostJoinUser entity) {
        stmt.clearBindings();
        // The id goes first only when it is non-null and above zero. Id 7 fills slots 1 to 3 and
        // returns 4; a null id puts lovedPostId at 1 and userId at 2 and returns 3.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
        stmt.bindLong(index++, entity.getLovedPostId());
        stmt.bindLong(index++, entity.getUserId());
        // Returns the next free parameter index.
        return index;
    }

    @Override
    protected void attachEntity(LovedPostJoinUser entity) {
        super.attachEntity(entity);
        // Gives the attached entity the session held by this DAO.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset; a NULL value yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LovedPostJoinUser readEntity(Cursor cursor, int offset) {
        // The column order read here must match createTable and Properties; columns 1 and 2 are
        // taken as plain longs because they are NOT NULL.
        LovedPostJoinUser entity = new LovedPostJoinUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // LovedPostId
            cursor.getLong(offset + 2) // UserId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LovedPostJoinUser entity, int offset) {
        // Refills an existing object in place with the same column rules as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLovedPostId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LovedPostJoinUser entity, long rowId) {
        // Copies the row id produced by the insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LovedPostJoinUser entity) {
        // Null-safe: a null entity yields a null key.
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
    
    /** Internal query to resolve the lovers of a post to-many relationship. */
    public List<LovedPostJoinUser> _queryPriberioPost_UserToLovedPost(long lovedPostId) {
        synchronized (this) {
            if (priberioPost_UserToLovedPostQuery == null) {
                QueryBuilder<LovedPostJoinUser> queryBuilder = queryBuilder();
                // The null passed to eq is a placeholder for parameter 0 and is replaced on every
                // call.
                queryBuilder.where(Properties.LovedPostId.eq(null));
                priberioPost_UserToLovedPostQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps concurrent callers from overwriting each other's lovedPostId.
        Query<LovedPostJoinUser> query = priberioPost_UserToLovedPostQuery.forCurrentThread();
        query.setParameter(0, lovedPostId);
        // Yields all join rows for the given post, or an empty list.
        return query.list();
    }

}
