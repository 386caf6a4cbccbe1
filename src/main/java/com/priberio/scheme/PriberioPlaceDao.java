/*
 * Maps place entities to and from the PRIBERIO_PLACE SQLite table for the greenDAO AbstractDao
 * base. Each Properties entry's ordinal is also that column's position in createTable and its
 * cursor offset in both readEntity methods, so all four lists must move together. Inserts bind all
 * ten columns at fixed positions, while bindValuesUpdate binds a varying subset that must line up
 * with the entity's getChangedColumns. attachEntity hands this DAO's session to every entity it
 * attaches, which the entity's relation and delete, update and refresh methods need.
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
 * DAO for table "PRIBERIO_PLACE".
*/
public class PriberioPlaceDao extends AbstractDao<PriberioPlace, Long> {

    public static final String TABLENAME = "PRIBERIO_PLACE";

    /**
     * Properties of entity PriberioPlace.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; its column is named "_id" rather than an
         * upper-case name like the others, and getChangedColumns reads these columnName values.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FollowersCount = new Property(2, Long.class, "followersCount", false, "FOLLOWERS_COUNT");
        public final static Property IsFollowed = new Property(3, Boolean.class, "isFollowed", false, "IS_FOLLOWED");
        public final static Property PostCount = new Property(4, Long.class, "postCount", false, "POST_COUNT");
        public final static Property Latitude = new Property(5, Double.class, "latitude", false, "LATITUDE");
        public final static Property IsPostsListInvalidate = new Property(6, Boolean.class, "isPostsListInvalidate", false, "IS_POSTS_LIST_INVALIDATE");
        public final static Property Longtitude = new Property(7, Double.class, "longtitude", false, "LONGTITUDE");
        public final static Property PostsLastModified = new Property(8, Long.class, "postsLastModified", false, "POSTS_LAST_MODIFIED");
        public final static Property FourSquareID = new Property(9, String.class, "fourSquareID", false, "FOUR_SQUARE_ID");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null, leaving entities detached.
     */
    private DaoSession daoSession;


    public PriberioPlaceDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioPlaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The booleans are stored as INTEGER 0 or 1 and the coordinates as REAL; the trailing
        // numbers repeat the Property ordinals.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_PLACE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'FOLLOWERS_COUNT' INTEGER," + // 2: followersCount
                "'IS_FOLLOWED' INTEGER," + // 3: isFollowed
                "'POST_COUNT' INTEGER," + // 4: postCount
                "'LATITUDE' REAL," + // 5: latitude
                "'IS_POSTS_LIST_INVALIDATE' INTEGER," + // 6: isPostsListInvalidate
                "'LONGTITUDE' REAL," + // 7: longtitude
                "'POSTS_LAST_MODIFIED' INTEGER," + // 8: postsLastModified
                "'FOUR_SQUARE_ID' TEXT);"); // 9: fourSquareID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_PLACE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioPlace entity) {
        // Clearing first means any position skipped below is written as NULL instead of keeping a
        // value from the previous entity bound to this reused statement.
        stmt.clearBindings();
 
        // The entity's getters substitute 0, 0.0 or an empty string for unset fields, so most of
        // these null checks pass; only the two Boolean flags, read through their raw getters, can
        // leave a column NULL.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long followersCount = entity.getFollowersCount();
        if (followersCount != null) {
            stmt.bindLong(3, followersCount);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            // Booleans are bound as 1 or 0, matching the INTEGER column that readEntity turns back
            // into a Boolean.
            stmt.bindLong(4, isFollowed ? 1L: 0L);
        }
 
        Long postCount = entity.getPostCount();
        if (postCount != null) {
            stmt.bindLong(5, postCount);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }
 
        Boolean isPostsListInvalidate = entity.getIsPostsListInvalidate();
        if (isPostsListInvalidate != null) {
            stmt.bindLong(7, isPostsListInvalidate ? 1L: 0L);
        }
 
        Double longtitude = entity.getLongtitude();
        if (longtitude != null) {
            stmt.bindDouble(8, longtitude);
        }
 
        Long postsLastModified = entity.getPostsLastModified();
        if (postsLastModified != null) {
            stmt.bindLong(9, postsLastModified);
        }
 
        String fourSquareID = entity.getFourSquareID();
        if (fourSquareID != null) {
            stmt.bindString(10, fourSquareID);
        }
    }

    /**
     * Binds only the columns reported by {@link PriberioPlace#getChangedColumns()}, in the same order.
     * @return the next free binding index.
     */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioPlace entity) {
        // The index advances only for bound columns, so the tests here must mirror
        // PriberioPlace.getChangedColumns in both order and conditions. For example, with only the id
        // and name set, positions 1 and 2 are bound and 3 is returned.
        stmt.clearBindings();
        // SQLite binding positions start at 1; index is advanced only when a value is actually
        // bound, so positions stay contiguous.
        int index = 1;
 
        Long id = entity.getId();
        // getId returns 0 when the id is unset, so an entity without an id binds nothing here and
        // the name, if any, takes position 1.
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        String name = entity.getName();
        if (!TextUtils.isEmpty(name)) {
            stmt.bindString(index++, name);
        }
 
        Long followersCount = entity.getFollowersCount();
        if (followersCount != null && followersCount > 0) {
            stmt.bindLong(index++, followersCount);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        // Unlike the numbers, a Boolean counts even when false, so setting a flag to false is
        // written; only null leaves it out.
        if (isFollowed != null) {
            stmt.bindLong(index++, isFollowed ? 1L: 0L);
        }
 
        Long postCount = entity.getPostCount();
        if (postCount != null && postCount > 0) {
            stmt.bindLong(index++, postCount);
        }
 
        Double latitude = entity.getLatitude();
        // getLatitude yields 0.0 for null, which fails this test just as a null does in
        // getChangedColumns. A negative coordinate passes.
        if (latitude != null && latitude != 0) {
            stmt.bindDouble(index++, latitude);
        }
 
        Boolean isPostsListInvalidate = entity.getIsPostsListInvalidate();
        if (isPostsListInvalidate != null) {
            stmt.bindLong(index++, isPostsListInvalidate ? 1L: 0L);
        }
 
        Double longtitude = entity.getLongtitude();
        if (longtitude != null && longtitude != 0) {
            stmt.bindDouble(index++, longtitude);
        }
 
        Long postsLastModified = entity.getPostsLastModified();
        if (postsLastModified != null && postsLastModified > 0) {
            stmt.bindLong(index++, postsLastModified);
        }
 
        String fourSquareID = entity.getFourSquareID();
        if (!TextUtils.isEmpty(fourSquareID)) {
            stmt.bindString(index++, fourSquareID);
        }
        // Returns one past the last bound position, for example 1 when nothing was bound, so the
        // caller can bind further parameters after these.
        return index;
    }
    
    @Override
    protected void attachEntity(PriberioPlace entity) {
        // Passing the session lets the entity resolve getPlaceToPosts and run delete, update and
        // refresh instead of throwing DaoException for being detached.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the row's first column, so offset plus 0 is read; a NULL id gives a null
        // key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioPlace readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the column order, so a new
        // column needs both lists changed together.
        PriberioPlace entity = new PriberioPlace( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // followersCount
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isFollowed
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // postCount
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // latitude
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isPostsListInvalidate
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // longtitude
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // postsLastModified
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // fourSquareID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioPlace entity, int offset) {
        // Every field is overwritten in place, including with null when the column is NULL, so
        // values set on the entity in memory are lost on refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFollowersCount(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIsFollowed(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPostCount(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setIsPostsListInvalidate(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setLongtitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setPostsLastModified(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setFourSquareID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected Long updateKeyAfterInsert(PriberioPlace entity, long rowId) {
        // The table's INTEGER PRIMARY KEY makes the SQLite row id equal to _id, so storing rowId
        // gives the entity its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioPlace entity) {
        if(entity != null) {
            // Because getId turns an unset id into 0, this returns 0 rather than null for any
            // non-null entity.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true permits update and refresh on these entities; the entity's convenience
        // methods rely on it.
        return true;
    }
    
}
