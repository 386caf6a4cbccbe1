/*
 * Maps PriberioUser objects to and from rows of the PRIBERIO_USER SQLite table on top of
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. The bind methods copy
 * entity fields into statement parameters, and readEntity rebuilds entities from cursor columns in
 * the same order, which the Properties ordinals also follow. Each relationship query builds one
 * cached Query per foreign-key column on first use and reruns it on the calling thread with the
 * given id. The deep-load methods join each user row to its PriberioChannel row through a cached
 * SELECT and attach that channel, which needs the DaoSession given to the second constructor.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.dao.Property;
import java.util.Date;

/** 
 * DAO for table PRIBERIO_USER.
*/
public class PriberioUserDao extends AbstractDao<PriberioUser, Long> {

    /**
     * Same table name as the one quoted in the CREATE, DROP and deep SELECT statements below; all
     * of them must change together.
     */
    public static final String TABLENAME = "PRIBERIO_USER";

    /**
     * Set only by the two-argument constructor and null otherwise. attachEntity hands it to each
     * entity, and getSelectDeep and loadCurrentDeep reach the channel DAO through it, so deep
     * loads require a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Cached deep SELECT text. It is null until getSelectDeep first builds it and is then reused
     * for every deep query on this DAO.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null. Entities attached through this instance get a null session, and the
     * deep-load methods cannot run on it.
     */
    public PriberioUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps it here for attaching entities and for
     * looking up the channel DAO during deep loads.
     */
    public PriberioUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the concatenated SQL valid whether or not the clause is
        // present, for example "CREATE TABLE IF NOT EXISTS 'PRIBERIO_USER' (" versus "CREATE TABLE
        // 'PRIBERIO_USER' (".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes cursor index 0 to 32 for readEntity and Properties, and
        // statement parameters 1 to 33 for bindValuesInsert, so a column added or moved must be
        // changed in all of them. Only the six relation columns at the end are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_USER' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USERNAME' TEXT," + // 1: username
                "'FIRSTNAME' TEXT," + // 2: firstname
                "'LASTNAME' TEXT," + // 3: lastname
                "'GENDER' TEXT," + // 4: gender
                "'LOCATION' TEXT," + // 5: location
                "'BIRTHDAY' INTEGER," + // 6: birthday
                "'IS_FOLLOWED' INTEGER," + // 7: isFollowed
                "'IS_FOLLOWING' INTEGER," + // 8: isFollowing
                "'IS_BLOCKED' INTEGER," + // 9: isBlocked
                "'IS_SUBSCRIBED' INTEGER," + // 10: isSubscribed
                "'IS_PRIVATE' INTEGER," + // 11: isPrivate
                "'IS_BRANDED' INTEGER," + // 12: isBranded
                "'IS_VERIFIED' INTEGER," + // 13: isVerified
                "'IS_POSTS_LIST_INVALIDATE' INTEGER," + // 14: isPostsListInvalidate
                "'ABOUT' TEXT," + // 15: about
                "'POSTS_COUNT' INTEGER," + // 16: postsCount
                "'COMMENTS_COUNT' INTEGER," + // 17: commentsCount
                "'LOVED_COUNT' INTEGER," + // 18: lovedCount
                "'FOLLOWERS_COUNT' INTEGER," + // 19: followersCount
                "'NOTIFICATIONS_COUNT' INTEGER," + // 20: notificationsCount
                "'FAVORITE_POSTS_COUNT' INTEGER," + // 21: favoritePostsCount
                "'FOLLOWING_COUNT' INTEGER," + // 22: followingCount
                "'TOTAL_VIEWS' INTEGER," + // 23: totalViews
                "'THUMBNAILS_LINK' TEXT," + // 24: thumbnailsLink
                "'USER_COVER_LINK' TEXT," + // 25: userCoverLink
                "'POSTS_LAST_MODIFIED' INTEGER," + // 26: postsLastModified
                "'PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 27: PriberioChannelOneToOneRelId
                "'PRIBERIO_MEME_TO_SUBSCRIBED_USERS' INTEGER NOT NULL ," + // 28: PriberioMemeToSubscribedUsers
                "'PRIBERIO_MEME_TO_FOLLOWED_USERS' INTEGER NOT NULL ," + // 29: PriberioMemeToFollowedUsers
                "'PRIBERIO_MEME_TO_FOLLOWERS' INTEGER NOT NULL ," + // 30: PriberioMemeToFollowers
                "'PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID' INTEGER NOT NULL ," + // 31: PriberioDiscoverOneToManyRelId
                "'PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID' INTEGER NOT NULL );"); // 32: PriberioConversationOneToManyRelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_USER'";
        db.execSQL(sql);
    }

    /**
     * Binds one parameter per column at fixed positions, column index plus one, because SQLite
     * parameters start at 1.
     */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioUser entity) {
        // The statement may be reused across entities, so every parameter is reset to NULL first;
        // a field skipped below because it is null then stays NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id leaves _id NULL, so SQLite's AUTOINCREMENT assigns the row id, which
        // updateKeyAfterInsert then writes back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(3, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(4, lastname);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(6, location);
        }
 
        // Birthday is stored as epoch milliseconds in an INTEGER column; readEntity turns it back
        // into a Date with new Date(long).
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(7, birthday.getTime());
        }
 
        // isFollowed is an Integer and is stored as its own value, not as 1 or 0 like the Boolean
        // flags that follow.
        Integer isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            stmt.bindLong(8, isFollowed);
        }
 
        // Boolean flags are stored as 1 or 0; readEntity reads them back as getShort != 0, so any
        // nonzero stored value becomes true.
        Boolean isFollowing = entity.getIsFollowing();
        if (isFollowing != null) {
            stmt.bindLong(9, isFollowing ? 1l: 0l);
        }
 
        Boolean isBlocked = entity.getIsBlocked();
        if (isBlocked != null) {
            stmt.bindLong(10, isBlocked ? 1l: 0l);
        }
 
        Boolean isSubscribed = entity.getIsSubscribed();
        if (isSubscribed != null) {
            stmt.bindLong(11, isSubscribed ? 1l: 0l);
        }
 
        Boolean isPrivate = entity.getIsPrivate();
        if (isPrivate != null) {
            stmt.bindLong(12, isPrivate ? 1l: 0l);
        }
 
        Boolean isBranded = entity.getIsBranded();
        if (isBranded != null) {
            stmt.bindLong(13, isBranded ? 1l: 0l);
        }
 
        Boolean isVerified = entity.getIsVerified();
        if (isVerified != null) {
            stmt.bindLong(14, isVerified ? 1l: 0l);
        }
 
        Boolean isPostsListInvalidate = entity.getIsPostsListInvalidate();
        if (isPostsListInvalidate != null) {
            stmt.bindLong(15, isPostsListInvalidate ? 1l: 0l);
        }
 
        String about = entity.getAbout();
        if (about != null) {
            stmt.bindString(16, about);
        }
 
        Long postsCount = entity.getPostsCount();
        if (postsCount != null) {
            stmt.bindLong(17, postsCount);
        }
 
        Long commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(18, commentsCount);
        }
 
        Long lovedCount = entity.getLovedCount();
        if (lovedCount != null) {
            stmt.bindLong(19, lovedCount);
        }
 
        Long followersCount = entity.getFollowersCount();
        if (followersCount != null) {
            stmt.bindLong(20, followersCount);
        }
 
        Long notificationsCount = entity.getNotificationsCount();
        if (notificationsCount != null) {
            stmt.bindLong(21, notificationsCount);
        }
 
        Long favoritePostsCount = entity.getFavoritePostsCount();
        if (favoritePostsCount != null) {
            stmt.bindLong(22, favoritePostsCount);
        }
 
        Long followingCount = entity.getFollowingCount();
        if (followingCount != null) {
            stmt.bindLong(23, followingCount);
        }
 
        Long totalViews = entity.getTotalViews();
        if (totalViews != null) {
            stmt.bindLong(24, totalViews);
        }
 
        String thumbnailsLink = entity.getThumbnailsLink();
        if (thumbnailsLink != null) {
            stmt.bindString(25, thumbnailsLink);
        }
 
        String userCoverLink = entity.getUserCoverLink();
        if (userCoverLink != null) {
            stmt.bindString(26, userCoverLink);
        }
 
        // postsLastModified is a plain Long written as-is, with no Date conversion, unlike
        // birthday.
        Long postsLastModified = entity.getPostsLastModified();
        if (postsLastModified != null) {
            stmt.bindLong(27, postsLastModified);
        }
        // The six relation ids are primitive longs and are always bound, which matches their NOT
        // NULL columns. Parameters 28 to 33 fill columns 27 to 32.
        stmt.bindLong(28, entity.getPriberioChannelOneToOneRelId());
        stmt.bindLong(29, entity.getPriberioMemeToSubscribedUsers());
        stmt.bindLong(30, entity.getPriberioMemeToFollowedUsers());
        stmt.bindLong(31, entity.getPriberioMemeToFollowers());
        stmt.bindLong(32, entity.getPriberioDiscoverOneToManyRelId());
        stmt.bindLong(33, entity.getPriberioConversationOneToManyRelId());
    }

    /**
     * Binds values with a moving index instead of fixed positions, and the guards differ from
     * bindValuesInsert. Strings are bound only when non-empty, Long and Integer values only when
     * above zero, and Date and Boolean values whenever they are non-null. Each skipped value uses
     * no parameter, so later values shift down one position.
     */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioUser entity) {
		// Starts at 1 because SQLite parameters are one-based; each bind below uses the current
		// value and then increments it.
		int index = 1;
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null, zero or negative id binds nothing, so the username, if present, is bound at
        // position 1 instead.
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        String username = entity.getUsername();
        if (!TextUtils.isEmpty(username)) {
            stmt.bindString(index++, username);
        }
 
        String firstname = entity.getFirstname();
        if (!TextUtils.isEmpty(firstname)) {
            stmt.bindString(index++, firstname);
        }
 
        String lastname = entity.getLastname();
        if (!TextUtils.isEmpty(lastname)) {
            stmt.bindString(index++, lastname);
        }
 
        String gender = entity.getGender();
        if (!TextUtils.isEmpty(gender)) {
            stmt.bindString(index++, gender);
        }
 
        String location = entity.getLocation();
        if (!TextUtils.isEmpty(location)) {
            stmt.bindString(index++, location);
        }
 
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(index++, birthday.getTime());
        }
 
        Integer isFollowed = entity.getIsFollowed();
        // A zero isFollowed is not bound here, although bindValuesInsert would store it.
        if (isFollowed != null && isFollowed > 0) {
            stmt.bindLong(index++, isFollowed);
        }
 
        Boolean isFollowing = entity.getIsFollowing();
        // Boolean flags keep the null-only check, so a false flag is still bound as 0.
        if (isFollowing != null) {
            stmt.bindLong(index++, isFollowing ? 1l: 0l);
        }
 
        Boolean isBlocked = entity.getIsBlocked();
        if (isBlocked != null) {
            stmt.bindLong(index++, isBlocked ? 1l: 0l);
        }
 
        Boolean isSubscribed = entity.getIsSubscribed();
        if (isSubscribed != null) {
            stmt.bindLong(index++, isSubscribed ? 1l: 0l);
        }
 
        Boolean isPrivate = entity.getIsPrivate();
        if (isPrivate != null) {
            stmt.bindLong(index++, isPrivate ? 1l: 0l);
        }
 
        Boolean isBranded = entity.getIsBranded();
        if (isBranded != null) {
            stmt.bindLong(index++, isBranded ? 1l: 0l);
        }
 
        Boolean isVerified = entity.getIsVerified();
        if (isVerified != null) {
            stmt.bindLong(index++, isVerified ? 1l: 0l);
        }
 
        Boolean isPostsListInvalidate = entity.getIsPostsListInvalidate();
        if (isPostsListInvalidate != null) {
            stmt.bindLong(index++, isPostsListInvalidate ? 1l: 0l);
        }
 
        String about = entity.getAbout();
        if (!TextUtils.isEmpty(about)) {
            stmt.bindString(index++, about);
        }
 
        Long postsCount = entity.getPostsCount();
        // Counts of zero or below are treated like null and skipped.
        if (postsCount != null && postsCount > 0) {
            stmt.bindLong(index++, postsCount);
        }
 
        Long commentsCount = entity.getCommentsCount();
        if (commentsCount != null && commentsCount > 0) {
            stmt.bindLong(index++, commentsCount);
        }
 
        Long lovedCount = entity.getLovedCount();
        if (lovedCount != null && lovedCount > 0) {
            stmt.bindLong(index++, lovedCount);
        }
 
        Long followersCount = entity.getFollowersCount();
        if (followersCount != null && followersCount > 0) {
            stmt.bindLong(index++, followersCount);
        }
 
        Long notificationsCount = entity.getNotificationsCount();
        if (notificationsCount != null && notificationsCount > 0) {
            stmt.bindLong(index++, notificationsCount);
        }
 
        Long favoritePostsCount = entity.getFavoritePostsCount();
        if (favoritePostsCount != null && favoritePostsCount > 0) {
            stmt.bindLong(index++, favoritePostsCount);
        }
 
        Long followingCount = entity.getFollowingCount();
        if (followingCount != null && followingCount > 0) {
            stmt.bindLong(index++, followingCount);
        }
 
        Long totalViews = entity.getTotalViews();
        if (totalViews != null && totalViews > 0) {
            stmt.bindLong(index++, totalViews);
        }
 
        String thumbnailsLink = entity.getThumbnailsLink();
        if (!TextUtils.isEmpty(thumbnailsLink)) {
            stmt.bindString(index++, thumbnailsLink);
        }
 
        String userCoverLink = entity.getUserCoverLink();
        if (!TextUtils.isEmpty(userCoverLink)) {
            stmt.bindString(index++, userCoverLink);
        }
 
        Long postsLastModified = entity.getPostsLastModified();
        if (postsLastModified != null && postsLastModified > 0) {
            stmt.bindLong(index++, postsLastModified);
        }
        // The six relation ids are bound unconditionally, as in bindValuesInsert, at whatever
        // positions the index has reached.
        stmt.bindLong(index++, entity.getPriberioChannelOneToOneRelId());
        stmt.bindLong(index++, entity.getPriberioMemeToSubscribedUsers());
        stmt.bindLong(index++, entity.getPriberioMemeToFollowedUsers());
        stmt.bindLong(index++, entity.getPriberioMemeToFollowers());
        stmt.bindLong(index++, entity.getPriberioDiscoverOneToManyRelId());
        stmt.bindLong(index++, entity.getPriberioConversationOneToManyRelId());
        
        // Returns one past the last bound position. With every field set, 33 values are bound and
        // it returns 34; with only the six relation ids set, it returns 7.
        return index;
    }    

    /**
     * Runs the base-class attach first and then stores this DAO's session on the entity; with the
     * one-argument constructor that session is null.
     */
    @Override
    protected void attachEntity(PriberioUser entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first user column, so the key sits at offset + 0. The offset lets the same
        // code read rows whose user columns do not start at cursor index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioUser readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order 0 to 32. Each nullable column maps SQL NULL to Java
        // null before its typed getter is called, so Long, Integer and Boolean fields keep null
        // instead of becoming 0 or false.
        PriberioUser entity = new PriberioUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // location
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // isFollowed
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isFollowing
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isBlocked
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isSubscribed
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isPrivate
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isBranded
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isVerified
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isPostsListInvalidate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // about
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // postsCount
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // commentsCount
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // lovedCount
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // followersCount
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // notificationsCount
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // favoritePostsCount
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // followingCount
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // totalViews
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // thumbnailsLink
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // userCoverLink
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // postsLastModified
            cursor.getLong(offset + 27), // PriberioChannelOneToOneRelId
            cursor.getLong(offset + 28), // PriberioMemeToSubscribedUsers
            cursor.getLong(offset + 29), // PriberioMemeToFollowedUsers
            cursor.getLong(offset + 30), // PriberioMemeToFollowers
            cursor.getLong(offset + 31), // PriberioDiscoverOneToManyRelId
            cursor.getLong(offset + 32) // PriberioConversationOneToManyRelId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioUser entity, int offset) {
        // Refills an existing instance in place with the same column-to-field mapping as the
        // constructor form, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setIsFollowed(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsFollowing(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsBlocked(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsSubscribed(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsPrivate(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsBranded(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsVerified(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setIsPostsListInvalidate(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setAbout(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPostsCount(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setCommentsCount(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setLovedCount(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setFollowersCount(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setNotificationsCount(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setFavoritePostsCount(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setFollowingCount(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setTotalViews(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setThumbnailsLink(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUserCoverLink(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setPostsLastModified(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setPriberioChannelOneToOneRelId(cursor.getLong(offset + 27));
        entity.setPriberioMemeToSubscribedUsers(cursor.getLong(offset + 28));
        entity.setPriberioMemeToFollowedUsers(cursor.getLong(offset + 29));
        entity.setPriberioMemeToFollowers(cursor.getLong(offset + 30));
        entity.setPriberioDiscoverOneToManyRelId(cursor.getLong(offset + 31));
        entity.setPriberioConversationOneToManyRelId(cursor.getLong(offset + 32));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioUser entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row; it is copied into the entity so
        // later updates and deletes can find the row, and returned to the base class as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioUser entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to issue UPDATE statements for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "MeToSubscribedUsers" to-many relationship of PriberioMe. */
    public List<PriberioUser> _queryPriberioMe_MeToSubscribedUsers(long PriberioMemeToSubscribedUsers) {
        // The lock ensures concurrent first calls build the query only once; after that the null
        // check is false and building is skipped.
        synchronized (this) {
            if (priberioMe_MeToSubscribedUsersQuery == null) {
                QueryBuilder<PriberioUser> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real id is supplied
                // by setParameter below on every call.
                queryBuilder.where(Properties.PriberioMemeToSubscribedUsers.eq(null));
                priberioMe_MeToSubscribedUsersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not disturb a list call on another thread. For example, an argument of 5 lists
        // users whose PRIBERIO_MEME_TO_SUBSCRIBED_USERS is 5.
        Query<PriberioUser> query = priberioMe_MeToSubscribedUsersQuery.forCurrentThread();
        query.setParameter(0, PriberioMemeToSubscribedUsers);
        return query.list();
    }

    /**
     * Cached subscribed-users query. It is null until the first call to the method above and
     * shared by all threads after that.
     */
    private Query<PriberioUser> priberioMe_MeToSubscribedUsersQuery;

    /** Internal query to resolve the "MeToFollowedUsers" to-many relationship of PriberioMe. */
    public List<PriberioUser> _queryPriberioMe_MeToFollowedUsers(long PriberioMemeToFollowedUsers) {
        // Same lazy build-once pattern as the subscribed-users query, but it filters on
        // PRIBERIO_MEME_TO_FOLLOWED_USERS.
        synchronized (this) {
            if (priberioMe_MeToFollowedUsersQuery == null) {
                QueryBuilder<PriberioUser> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioMemeToFollowedUsers.eq(null));
                priberioMe_MeToFollowedUsersQuery = queryBuilder.build();
            }
        }
        // The per-thread copy takes the given id as parameter 0; only users whose followed-users
        // column equals that id are listed.
        Query<PriberioUser> query = priberioMe_MeToFollowedUsersQuery.forCurrentThread();
        query.setParameter(0, PriberioMemeToFollowedUsers);
        return query.list();
    }

    /**
     * Cached followed-users query; null before the first call.
     */
    private Query<PriberioUser> priberioMe_MeToFollowedUsersQuery;

    /** Internal query to resolve the "MeToFollowers" to-many relationship of PriberioMe. */
    public List<PriberioUser> _queryPriberioMe_MeToFollowers(long PriberioMemeToFollowers) {
        // Built once under the lock and filtering on PRIBERIO_MEME_TO_FOLLOWERS.
        synchronized (this) {
            if (priberioMe_MeToFollowersQuery == null) {
                QueryBuilder<PriberioUser> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioMemeToFollowers.eq(null));
                priberioMe_MeToFollowersQuery = queryBuilder.build();
            }
        }
        // Binds the id on a per-thread copy so concurrent callers with different ids do not see
        // each other's parameter.
        Query<PriberioUser> query = priberioMe_MeToFollowersQuery.forCurrentThread();
        query.setParameter(0, PriberioMemeToFollowers);
        return query.list();
    }

    /**
     * Cached followers query; null before the first call.
     */
    private Query<PriberioUser> priberioMe_MeToFollowersQuery;

    /** Internal query to resolve the "DiscoverToPeople" to-many relationship of PriberioDiscover. */
    public List<PriberioUser> _queryPriberioDiscover_DiscoverToPeople(long PriberioDiscoverOneToManyRelId) {
        // Built once under the lock and filtering on PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID.
        synchronized (this) {
            if (priberioDiscover_DiscoverToPeopleQuery == null) {
                QueryBuilder<PriberioUser> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioDiscoverOneToManyRelId.eq(null));
                priberioDiscover_DiscoverToPeopleQuery = queryBuilder.build();
            }
        }
        // The id given to this method replaces the null placeholder before the list runs.
        Query<PriberioUser> query = priberioDiscover_DiscoverToPeopleQuery.forCurrentThread();
        query.setParameter(0, PriberioDiscoverOneToManyRelId);
        return query.list();
    }

    /**
     * Cached discover query; null before the first call.
     */
    private Query<PriberioUser> priberioDiscover_DiscoverToPeopleQuery;

    /** Internal query to resolve the "ConversationsToUsers" to-many relationship of PriberioConversation. */
    public List<PriberioUser> _queryPriberioConversation_ConversationsToUsers(long PriberioConversationOneToManyRelId) {
        // Built once under the lock and filtering on PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID.
        synchronized (this) {
            if (priberioConversation_ConversationsToUsersQuery == null) {
                QueryBuilder<PriberioUser> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioConversationOneToManyRelId.eq(null));
                priberioConversation_ConversationsToUsersQuery = queryBuilder.build();
            }
        }
        // Runs with the given id as parameter 0 and returns every matching user, or an empty list
        // if none match.
        Query<PriberioUser> query = priberioConversation_ConversationsToUsersQuery.forCurrentThread();
        query.setParameter(0, PriberioConversationOneToManyRelId);
        return query.list();
    }

    /**
     * Cached conversation query; null before the first call.
     */
    private Query<PriberioUser> priberioConversation_ConversationsToUsersQuery;

    /** Returns a SQL SELECT statement including related entities for this.  */
    protected String getSelectDeep() {
        // Builds the statement on the first call and caches it. User columns come first under
        // alias T and channel columns after them under alias T0, which is the layout
        // loadCurrentDeep relies on.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // This call throws if daoSession is null, so deep queries only work on a DAO built
            // with the session constructor.
            SqlUtils.appendColumns(builder, "T0", daoSession.getPriberioChannelDao().getAllColumns());
            builder.append(" FROM PRIBERIO_USER T");
            // Joins each user to at most one channel through PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID.
            builder.append(" LEFT JOIN PRIBERIO_CHANNEL T0 ON T.'PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID'=T0.'_id'");
            // The trailing space lets callers append a clause directly: loadDeep adds "WHERE " and
            // queryDeep adds the caller's text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Builds a user from a joined row whose first getAllColumns().length columns (33) are
     * PRIBERIO_USER's. The PRIBERIO_CHANNEL columns follow at that offset, so with 33 user columns the
     * channel _id is read at cursor index 33.
     */
    protected PriberioUser loadCurrentDeep(Cursor cursor, boolean lock) {
        // The user columns start at index 0. The lock flag passes through to the base loader, and
        // loadAllDeepFromCursor passes false because it already holds the identity-scope lock.
        PriberioUser entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;
 
        // The channel is read starting right after the user columns. When the LEFT JOIN found no
        // channel, the result is null and the entity's channel is left unset.
        PriberioChannel PriberioChannelToPriberioUser = loadCurrentOther(daoSession.getPriberioChannelDao(), cursor, offset);
        if (PriberioChannelToPriberioUser != null) {
            entity.setPriberioChannelToPriberioUser(PriberioChannelToPriberioUser);
        }

        return entity;    
    }

    public PriberioUser loadDeep(Long key) {
        // Deep loading by key assumes exactly one primary-key column, _id here; a null key returns
        // null without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds a T-qualified equality with a ? placeholder for the primary-key column, so the
        // statement ends with a WHERE on T._id.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument that fills that placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result gives null. More than one row throws, reporting the actual count,
            // and a single row is loaded with locking.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PriberioUser objects. */
    public List<PriberioUser> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count; an empty cursor skips the lock and returns an
        // empty list.
        int count = cursor.getCount();
        List<PriberioUser> list = new ArrayList<PriberioUser>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope, when present, is locked once for the whole loop and sized for
            // count entries, which is why each row is loaded with lock set to false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws partway
                // through the cursor.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor so the cursor is always closed, whether reading succeeds or
     * throws.
     */
    protected List<PriberioUser> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PriberioUser> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended right after the trailing space of the deep SELECT. It must
        // therefore start with its own clause keyword and name columns through the T or T0 alias.
        // For example, "WHERE T.USERNAME=?" with one argument, where each ? takes the next
        // selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    /**
     * Properties of entity PriberioUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
            /**
             * Each ordinal matches the cursor index and the CREATE TABLE position. The true flag
             * marks _id as the primary key, the only one among these properties.
             */
            public final static Property Id = new Property(0, Long.class, "id", true, "_id");
            public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
            public final static Property Firstname = new Property(2, String.class, "firstname", false, "FIRSTNAME");
            public final static Property Lastname = new Property(3, String.class, "lastname", false, "LASTNAME");
            public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
            public final static Property Location = new Property(5, String.class, "location", false, "LOCATION");
            /**
             * Declared as Date, but the column holds epoch milliseconds, as bindValuesInsert and
             * readEntity show.
             */
            public final static Property Birthday = new Property(6, Date.class, "birthday", false, "BIRTHDAY");
            public final static Property IsFollowed = new Property(7, Integer.class, "isFollowed", false, "IS_FOLLOWED");
            public final static Property IsFollowing = new Property(8, Boolean.class, "isFollowing", false, "IS_FOLLOWING");
            public final static Property IsBlocked = new Property(9, Boolean.class, "isBlocked", false, "IS_BLOCKED");
            public final static Property IsSubscribed = new Property(10, Boolean.class, "isSubscribed", false, "IS_SUBSCRIBED");
            public final static Property IsPrivate = new Property(11, Boolean.class, "isPrivate", false, "IS_PRIVATE");
            public final static Property IsBranded = new Property(12, Boolean.class, "isBranded", false, "IS_BRANDED");
            public final static Property IsVerified = new Property(13, Boolean.class, "isVerified", false, "IS_VERIFIED");
            public final static Property IsPostsListInvalidate = new Property(14, Boolean.class, "isPostsListInvalidate", false, "IS_POSTS_LIST_INVALIDATE");
            public final static Property About = new Property(15, String.class, "about", false, "ABOUT");
            public final static Property PostsCount = new Property(16, Long.class, "postsCount", false, "POSTS_COUNT");
            public final static Property CommentsCount = new Property(17, Long.class, "commentsCount", false, "COMMENTS_COUNT");
            public final static Property LovedCount = new Property(18, Long.class, "lovedCount", false, "LOVED_COUNT");
            public final static Property FollowersCount = new Property(19, Long.class, "followersCount", false, "FOLLOWERS_COUNT");
            public final static Property NotificationsCount = new Property(20, Long.class, "notificationsCount", false, "NOTIFICATIONS_COUNT");
            public final static Property FavoritePostsCount = new Property(21, Long.class, "favoritePostsCount", false, "FAVORITE_POSTS_COUNT");
            public final static Property FollowingCount = new Property(22, Long.class, "followingCount", false, "FOLLOWING_COUNT");
            public final static Property TotalViews = new Property(23, Long.class, "totalViews", false, "TOTAL_VIEWS");
            public final static Property ThumbnailsLink = new Property(24, String.class, "thumbnailsLink", false, "THUMBNAILS_LINK");
            public final static Property UserCoverLink = new Property(25, String.class, "userCoverLink", false, "USER_COVER_LINK");
            public final static Property PostsLastModified = new Property(26, Long.class, "postsLastModified", false, "POSTS_LAST_MODIFIED");
            /**
             * The six relation properties use primitive long.class, matching their NOT NULL
             * columns and the unchecked getLong reads in readEntity.
             */
            public final static Property PriberioChannelOneToOneRelId = new Property(27, long.class, "PriberioChannelOneToOneRelId", false, "PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID");
            public final static Property PriberioMemeToSubscribedUsers = new Property(28, long.class, "PriberioMemeToSubscribedUsers", false, "PRIBERIO_MEME_TO_SUBSCRIBED_USERS");
            public final static Property PriberioMemeToFollowedUsers = new Property(29, long.class, "PriberioMemeToFollowedUsers", false, "PRIBERIO_MEME_TO_FOLLOWED_USERS");
            public final static Property PriberioMemeToFollowers = new Property(30, long.class, "PriberioMemeToFollowers", false, "PRIBERIO_MEME_TO_FOLLOWERS");
            public final static Property PriberioDiscoverOneToManyRelId = new Property(31, long.class, "PriberioDiscoverOneToManyRelId", false, "PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID");
            public final static Property PriberioConversationOneToManyRelId = new Property(32, long.class, "PriberioConversationOneToManyRelId", false, "PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID");
    }

}
