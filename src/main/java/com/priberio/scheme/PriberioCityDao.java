/*
 * Maps the PRIBERIO_CITY table to PriberioCity objects through greenDAO's AbstractDao. The table
 * holds an integer key, two flags, several counts and a timestamp, name texts, a latitude and
 * longitude pair, and a required country reference. Flags are stored as 0 or 1 integers and
 * converted back to Boolean on read. Inserts bind all eleven columns at fixed positions. Updates
 * bind only the values that pass per-field checks, packed into consecutive positions with the
 * country reference always last. Entities loaded or saved through a DAO that was built with a
 * session get that session through attachEntity.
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
 * DAO for table PRIBERIO_CITY.
*/
public class PriberioCityDao extends AbstractDao<PriberioCity, Long> {

    public static final String TABLENAME = "PRIBERIO_CITY";

    /**
     * Properties of entity PriberioCity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Boolean fields sit in INTEGER columns; the bind methods write 1 or 0, and the read
         * methods treat any nonzero value as true.
         */
        public final static Property IsPostsListInvalidate = new Property(1, Boolean.class, "isPostsListInvalidate", false, "IS_POSTS_LIST_INVALIDATE");
        public final static Property PostsLastModified = new Property(2, Long.class, "postsLastModified", false, "POSTS_LAST_MODIFIED");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property CountryName = new Property(4, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property FollowersCount = new Property(5, Long.class, "followersCount", false, "FOLLOWERS_COUNT");
        public final static Property IsFollowed = new Property(6, Boolean.class, "isFollowed", false, "IS_FOLLOWED");
        public final static Property PostsCount = new Property(7, Long.class, "postsCount", false, "POSTS_COUNT");
        public final static Property Latitude = new Property(8, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longtitude = new Property(9, Double.class, "longtitude", false, "LONGTITUDE");
        /**
         * Primitive long with ordinal 10, the last column; it is the only non-key column declared
         * NOT NULL and is never null-checked.
         */
        public final static Property PriberioCountryOneToOneRelId = new Property(10, long.class, "PriberioCountryOneToOneRelId", false, "PRIBERIO_COUNTRY_ONE_TO_ONE_REL_ID");
    };

    /**
     * Set only by the two-argument constructor; otherwise it is null when attachEntity passes it
     * on.
     */
    private DaoSession daoSession;

    public PriberioCityDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals, because the read methods address
        // each column as offset plus its ordinal.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_CITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'IS_POSTS_LIST_INVALIDATE' INTEGER ," + // 1: IsPostsListInvalidate
                "'POSTS_LAST_MODIFIED' INTEGER ," + // 2: PostsLastModified
                "'NAME' TEXT ," + // 3: Name
                "'COUNTRY_NAME' TEXT ," + // 4: CountryName
                "'FOLLOWERS_COUNT' INTEGER ," + // 5: FollowersCount
                "'IS_FOLLOWED' INTEGER ," + // 6: IsFollowed
                "'POSTS_COUNT' INTEGER ," + // 7: PostsCount
                "'LATITUDE' REAL ," + // 8: Latitude
                "'LONGTITUDE' REAL ," + // 9: Longtitude
                "'PRIBERIO_COUNTRY_ONE_TO_ONE_REL_ID' INTEGER NOT NULL );"); // 10: PriberioCountryOneToOneRelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_CITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioCity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean isPostsListInvalidate = entity.getIsPostsListInvalidate();
        if (isPostsListInvalidate != null) {
            // Writes true as 1 and false as 0; a null flag leaves position 2 unbound and therefore
            // NULL.
            stmt.bindLong(2, isPostsListInvalidate ? 1l: 0l);
        }
 
        Long postsLastModified = entity.getPostsLastModified();
        if (postsLastModified != null) {
            stmt.bindLong(3, postsLastModified);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(5, countryName);
        }
 
        Long followersCount = entity.getFollowersCount();
        if (followersCount != null) {
            stmt.bindLong(6, followersCount);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            stmt.bindLong(7, isFollowed ? 1l: 0l);
        }
 
        Long postsCount = entity.getPostsCount();
        if (postsCount != null) {
            stmt.bindLong(8, postsCount);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Latitude and longitude go in as doubles into REAL columns at positions 9 and 10.
            stmt.bindDouble(9, latitude);
        }
 
        Double longtitude = entity.getLongtitude();
        if (longtitude != null) {
            stmt.bindDouble(10, longtitude);
        }
        // Bound unconditionally because the getter returns a primitive; when it is 0, 0 is what
        // gets stored.
        stmt.bindLong(11, entity.getPriberioCountryOneToOneRelId());
    }

    /** Binds the columns PriberioCity.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioCity entity) {
        stmt.clearBindings();
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        Boolean isPostsListInvalidate = entity.getIsPostsListInvalidate();
        // Unlike the numeric fields, a flag is bound whenever it is non-null, so false still takes
        // a position as 0.
        if (isPostsListInvalidate != null) {
            stmt.bindLong(index++, isPostsListInvalidate ? 1l: 0l);
        }
 
        Long postsLastModified = entity.getPostsLastModified();
        // Counts and the timestamp are bound only when positive; a value of 0 is skipped like null
        // and shifts later values up one position.
        if (postsLastModified != null && postsLastModified > 0) {
            stmt.bindLong(index++, postsLastModified);
        }
 
        String name = entity.getName();
        // Both name texts are skipped when null or empty.
        if (!TextUtils.isEmpty(name)) {
            stmt.bindString(index++, name);
        }
 
        String countryName = entity.getCountryName();
        if (!TextUtils.isEmpty(countryName)) {
            stmt.bindString(index++, countryName);
        }
 
        Long followersCount = entity.getFollowersCount();
        if (followersCount != null && followersCount > 0) {
            stmt.bindLong(index++, followersCount);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            stmt.bindLong(index++, isFollowed ? 1l: 0l);
        }
 
        Long postsCount = entity.getPostsCount();
        if (postsCount != null && postsCount > 0) {
            stmt.bindLong(index++, postsCount);
        }
 
        Double latitude = entity.getLatitude();
        // The check is != 0 rather than > 0, so a southern latitude such as -33.9 is bound while
        // exactly 0.0 is skipped.
        if (latitude != null && latitude != 0) {
            stmt.bindDouble(index++, latitude);
        }
 
        Double longtitude = entity.getLongtitude();
        if (longtitude != null && longtitude != 0) {
            stmt.bindDouble(index++, longtitude);
        }
        // Always bound, so it lands directly after the last value that passed its check; with only
        // the id and isFollowed set, it takes position 3.
        stmt.bindLong(index++, entity.getPriberioCountryOneToOneRelId());
        // One past the last bound position; in that example the result is 4.
        return index;
    }

    @Override
    protected void attachEntity(PriberioCity entity) {
        super.attachEntity(entity);
        // Gives the entity the stored session after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioCity readEntity(Cursor cursor, int offset) {
        PriberioCity entity = new PriberioCity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // IsPostsListInvalidate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // PostsLastModified
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // CountryName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // FollowersCount
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // IsFollowed
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // PostsCount
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // Latitude
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // Longtitude
            cursor.getLong(offset + 10) // PriberioCountryOneToOneRelId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioCity entity, int offset) {
        // Overwrites every field of the given entity, including the key, from the same eleven
        // columns the constructor form reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsPostsListInvalidate(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setPostsLastModified(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCountryName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFollowersCount(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsFollowed(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPostsCount(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setLatitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLongtitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setPriberioCountryOneToOneRelId(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioCity entity, long rowId) {
        // SQLite aliases an INTEGER PRIMARY KEY to the row id, so rowId is the key the row was
        // stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioCity entity) {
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
