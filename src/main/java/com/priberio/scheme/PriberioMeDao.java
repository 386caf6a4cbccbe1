/*
 * Maps PriberioMe entities to and from one SQLite table of 31 columns through greenDAO's
 * AbstractDao. The static methods create and drop the table. The base class calls the bind methods
 * to fill prepared insert and update statements, the read methods to build or refill an entity
 * from a cursor row, and the key methods to read and assign the long primary key. Column position
 * is the shared contract: the CREATE TABLE order, the cursor offsets in readEntity, the insert
 * bind positions (index plus one) and the Properties ordinals all follow the same 0 to 30
 * sequence, so adding or moving a column means changing all four together. Entities attached
 * through a DAO built with a session receive that session.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import java.util.Date;

/** 
 * DAO for table "PRIBERIO_ME".
*/
public class PriberioMeDao extends AbstractDao<PriberioMe, Long> {

    /**
     * The SQL in createTable and dropTable spells the same name as a literal instead of using this
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "PRIBERIO_ME";

    /**
     * Session handed to each attached entity; it stays null when the single-argument constructor
     * is used, and attachEntity then passes that null on.
     */
    private DaoSession daoSession;


    /**
     * Builds a DAO without a session, so every entity it attaches receives a null session.
     */
    public PriberioMeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session as well as passing it to the base class, because
     * attachEntity reads this field for every entity it attaches.
     */
    public PriberioMeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order defines indexes 0 to 30, which readEntity uses as cursor offsets and
        // Properties uses as ordinals; insert binds each column at index plus one. Dates and
        // booleans live in INTEGER columns: birthday holds epoch milliseconds and the flags hold 1
        // or 0. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, a NULL id on insert lets SQLite
        // choose the next row id.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_ME' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USERNAME' TEXT," + // 1: username
                "'EMAIL_ADDRESS' TEXT," + // 2: emailAddress
                "'FIRSTNAME' TEXT," + // 3: firstname
                "'LASTNAME' TEXT," + // 4: lastname
                "'GENDER' TEXT," + // 5: gender
                "'LOCATION' TEXT," + // 6: location
                "'LARGE_USER_PIC_URL' TEXT," + // 7: largeUserPicUrl
                "'BIRTHDAY' INTEGER," + // 8: birthday
                "'IS_VERIFIED' INTEGER," + // 9: isVerified
                "'IS_SUPER_ADMIN' INTEGER," + // 10: isSuperAdmin
                "'IS_PRIVATE' INTEGER," + // 11: isPrivate
                "'IS_FOLLOWED' INTEGER," + // 12: isFollowed
                "'IS_BRANDED' INTEGER," + // 13: isBranded
                "'HAS_VALID_CONVERSATION_PAGE' INTEGER," + // 14: hasValidConversationPage
                "'BIOGRAPHY_TEXT' TEXT," + // 15: biographyText
                "'FAVORITES_COUNT' INTEGER," + // 16: favoritesCount
                "'LOVED_COUNT' INTEGER," + // 17: lovedCount
                "'VIEW_COUNT' INTEGER," + // 18: viewCount
                "'POSTS_COUNT' INTEGER," + // 19: postsCount
                "'FOLLOWERS_COUNT' INTEGER," + // 20: followersCount
                "'FOLLOWING_USERS_COUNT' INTEGER," + // 21: followingUsersCount
                "'FOLLOWING_CHANNELS_COUNT' INTEGER," + // 22: followingChannelsCount
                "'UNREAD_MESSAGE_COUNT' INTEGER," + // 23: unreadMessageCount
                "'UNREAD_NOTIFICATIONS_COUNT' INTEGER," + // 24: unreadNotificationsCount
                "'COVER_IMAGE_URL' TEXT," + // 25: coverImageUrl
                "'USER_PIC' TEXT," + // 26: userPic
                "'POST_LAST_MODIFIED' INTEGER," + // 27: postLastModified
                "'FAVORITES_LAST_MODIFY' INTEGER," + // 28: favoritesLastModify
                "'NOTIFICATIONS_LAST_MODIFIED' INTEGER," + // 29: notificationsLastModified
                "'SUBSCRIBED_COUNT' INTEGER);"); // 30: subscribedCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw; with true
        // the statement is skipped without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_ME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioMe entity) {
        // The statement is reused across entities, so values from the previous entity are cleared
        // first; since each field below is bound only when non-null, a cleared parameter stays
        // unbound and SQLite stores NULL in that column.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL so the AUTOINCREMENT key assigns a new row id,
        // which updateKeyAfterInsert then writes back; a non-null id inserts the row under exactly
        // that key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(3, emailAddress);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(4, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(5, lastname);
        }
 
        // Parameter 6 fills the GENDER column from getMeGender, while readEntity writes the same
        // column back through setGender.
        String meGender = entity.getMeGender();
        if (meGender != null) {
            stmt.bindString(6, meGender);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
 
        String largeUserPicUrl = entity.getLargeUserPicUrl();
        if (largeUserPicUrl != null) {
            stmt.bindString(8, largeUserPicUrl);
        }
 
        // Stored as milliseconds since the epoch from getTime; readEntity rebuilds the Date from
        // that long, so the round trip keeps millisecond precision.
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(9, birthday.getTime());
        }
 
        // True is stored as 1 and false as 0; a null Boolean stays NULL instead of becoming 0, so
        // all three states survive a round trip through the table.
        Boolean isVerified = entity.getIsVerified();
        if (isVerified != null) {
            stmt.bindLong(10, isVerified ? 1l: 0l);
        }
 
        Boolean isSuperAdmin = entity.getIsSuperAdmin();
        if (isSuperAdmin != null) {
            stmt.bindLong(11, isSuperAdmin ? 1l: 0l);
        }
 
        Boolean isPrivate = entity.getIsPrivate();
        if (isPrivate != null) {
            stmt.bindLong(12, isPrivate ? 1l: 0l);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            stmt.bindLong(13, isFollowed ? 1l: 0l);
        }
 
        Boolean isBranded = entity.getIsBranded();
        if (isBranded != null) {
            stmt.bindLong(14, isBranded ? 1l: 0l);
        }
 
        Boolean hasValidConversationPage = entity.getHasValidConversationPage();
        if (hasValidConversationPage != null) {
            stmt.bindLong(15, hasValidConversationPage ? 1l: 0l);
        }
 
        String biographyText = entity.getBiographyText();
        if (biographyText != null) {
            stmt.bindString(16, biographyText);
        }
 
        // On insert counts are bound exactly as given, zero and negative values included, unlike
        // the filtering in bindValuesUpdate.
        Long favoritesCount = entity.getFavoritesCount();
        if (favoritesCount != null) {
            stmt.bindLong(17, favoritesCount);
        }
 
        Long lovedCount = entity.getLovedCount();
        if (lovedCount != null) {
            stmt.bindLong(18, lovedCount);
        }
 
        Long viewCount = entity.getViewCount();
        if (viewCount != null) {
            stmt.bindLong(19, viewCount);
        }
 
        Long postsCount = entity.getPostsCount();
        if (postsCount != null) {
            stmt.bindLong(20, postsCount);
        }
 
        Long followersCount = entity.getFollowersCount();
        if (followersCount != null) {
            stmt.bindLong(21, followersCount);
        }
 
        Long followingUsersCount = entity.getFollowingUsersCount();
        if (followingUsersCount != null) {
            stmt.bindLong(22, followingUsersCount);
        }
 
        Long followingChannelsCount = entity.getFollowingChannelsCount();
        if (followingChannelsCount != null) {
            stmt.bindLong(23, followingChannelsCount);
        }
 
        // The Integer widens to long for bindLong; readEntity reads it back with getInt.
        Integer unreadMessageCount = entity.getUnreadMessageCount();
        if (unreadMessageCount != null) {
            stmt.bindLong(24, unreadMessageCount);
        }
 
        Integer unreadNotificationsCount = entity.getUnreadNotificationsCount();
        if (unreadNotificationsCount != null) {
            stmt.bindLong(25, unreadNotificationsCount);
        }
 
        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(26, coverImageUrl);
        }
 
        String userPic = entity.getUserPic();
        if (userPic != null) {
            stmt.bindString(27, userPic);
        }
 
        Long postLastModified = entity.getPostLastModified();
        if (postLastModified != null) {
            stmt.bindLong(28, postLastModified);
        }
 
        Long favoritesLastModify = entity.getFavoritesLastModify();
        if (favoritesLastModify != null) {
            stmt.bindLong(29, favoritesLastModify);
        }
 
        Long notificationsLastModified = entity.getNotificationsLastModified();
        if (notificationsLastModified != null) {
            stmt.bindLong(30, notificationsLastModified);
        }
 
        // Parameter 31 is the last placeholder and fills SUBSCRIBED_COUNT, column index 30.
        Integer subscribedCount = entity.getSubscribedCount();
        if (subscribedCount != null) {
            stmt.bindLong(31, subscribedCount);
        }
    }

    /**
     * Unlike insert, positions come from a running counter: each value that passes its check takes
     * the next free position, so a skipped field moves every later value one place down. Strings
     * are skipped when null or empty, booleans and birthday only when null, id when null or not
     * positive. Example: id 7, username "ann", every other field null binds 7 at position 1 and
     * "ann" at position 2, and returns 3.
     */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioMe entity) {
        stmt.clearBindings();
        // Next free parameter position; it starts at 1 because SQLite statement parameters are
        // numbered from one.
        int i = 1;
        Long id = entity.getId();
        // A zero or negative id is treated like null and takes no position at all.
        if (id != null && id >0) {
            stmt.bindLong(i++, id);
        }
 
        String username = entity.getUsername();
        // TextUtils.isEmpty is true for both null and "", so an empty string is skipped here even
        // though insert would store it.
        if (!TextUtils.isEmpty(username)) {
            stmt.bindString(i++, username);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (!TextUtils.isEmpty(emailAddress)) {
            stmt.bindString(i++, emailAddress);
        }
 
        String firstname = entity.getFirstname();
        if (!TextUtils.isEmpty(firstname)) {
            stmt.bindString(i++, firstname);
        }
 
        String lastname = entity.getLastname();
        if (!TextUtils.isEmpty(lastname)) {
            stmt.bindString(i++, lastname);
        }
 
        String meGender = entity.getMeGender();
        if (!TextUtils.isEmpty(meGender)) {
            stmt.bindString(i++, meGender);
        }
 
        String location = entity.getLocation();
        if (!TextUtils.isEmpty(location)) {
            stmt.bindString(i++, location);
        }
 
        String largeUserPicUrl = entity.getLargeUserPicUrl();
        if (!TextUtils.isEmpty(largeUserPicUrl)) {
            stmt.bindString(i++, largeUserPicUrl);
        }
 
        java.util.Date birthday = entity.getBirthday();
        // birthday has only a null check, so a Date at epoch zero is still bound, as 0.
        if (birthday != null) {
            stmt.bindLong(i++, birthday.getTime());
        }
 
        Boolean isVerified = entity.getIsVerified();
        // A false flag is still bound, as 0, because only null skips a boolean; for instance
        // isVerified false takes a position just as true does.
        if (isVerified != null) {
            stmt.bindLong(i++, isVerified ? 1l: 0l);
        }
 
        Boolean isSuperAdmin = entity.getIsSuperAdmin();
        if (isSuperAdmin != null) {
            stmt.bindLong(i++, isSuperAdmin ? 1l: 0l);
        }
 
        Boolean isPrivate = entity.getIsPrivate();
        if (isPrivate != null) {
            stmt.bindLong(i++, isPrivate ? 1l: 0l);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            stmt.bindLong(i++, isFollowed ? 1l: 0l);
        }
 
        Boolean isBranded = entity.getIsBranded();
        if (isBranded != null) {
            stmt.bindLong(i++, isBranded ? 1l: 0l);
        }
 
        Boolean hasValidConversationPage = entity.getHasValidConversationPage();
        if (hasValidConversationPage != null) {
            stmt.bindLong(i++, hasValidConversationPage ? 1l: 0l);
        }
 
        String biographyText = entity.getBiographyText();
        if (!TextUtils.isEmpty(biographyText)) {
            stmt.bindString(i++, biographyText);
        }
 
        Long favoritesCount = entity.getFavoritesCount();
        // Counts and timestamps from here on are skipped when null, zero or negative, except the
        // two unread counts, which are skipped only when null or negative so zero is bound.
        if (favoritesCount != null && favoritesCount >0) {
            stmt.bindLong(i++, favoritesCount);
        }
 
        Long lovedCount = entity.getLovedCount();
        if (lovedCount != null && lovedCount >0) {
            stmt.bindLong(i++, lovedCount);
        }
 
        Long viewCount = entity.getViewCount();
        if (viewCount != null && viewCount >0) {
            stmt.bindLong(i++, viewCount);
        }
 
        Long postsCount = entity.getPostsCount();
        if (postsCount != null && postsCount >0) {
            stmt.bindLong(i++, postsCount);
        }
 
        Long followersCount = entity.getFollowersCount();
        if (followersCount != null && followersCount >0) {
            stmt.bindLong(i++, followersCount);
        }
 
        Long followingUsersCount = entity.getFollowingUsersCount();
        if (followingUsersCount != null && followingUsersCount >0) {
            stmt.bindLong(i++, followingUsersCount);
        }
 
        Long followingChannelsCount = entity.getFollowingChannelsCount();
        if (followingChannelsCount != null && followingChannelsCount >0) {
            stmt.bindLong(i++, followingChannelsCount);
        }
 
        Integer unreadMessageCount = entity.getUnreadMessageCount();
        if (unreadMessageCount != null && unreadMessageCount >=0) {
            stmt.bindLong(i++, unreadMessageCount);
        }
 
        Integer unreadNotificationsCount = entity.getUnreadNotificationsCount();
        if (unreadNotificationsCount != null && unreadNotificationsCount >=0) {
            stmt.bindLong(i++, unreadNotificationsCount);
        }
 
        String coverImageUrl = entity.getCoverImageUrl();
        // Both image fields follow the same null-or-empty rule as the other strings.
        if (!TextUtils.isEmpty(coverImageUrl)) {
            stmt.bindString(i++, coverImageUrl);
        }
 
        String userPic = entity.getUserPic();
        if (!TextUtils.isEmpty(userPic)) {
            stmt.bindString(i++, userPic);
        }
 
        Long postLastModified = entity.getPostLastModified();
        if (postLastModified != null && postLastModified >0) {
            stmt.bindLong(i++, postLastModified);
        }
 
        Long favoritesLastModify = entity.getFavoritesLastModify();
        if (favoritesLastModify != null && favoritesLastModify >0) {
            stmt.bindLong(i++, favoritesLastModify);
        }
 
        Long notificationsLastModified = entity.getNotificationsLastModified();
        if (notificationsLastModified != null && notificationsLastModified >0) {
            stmt.bindLong(i++, notificationsLastModified);
        }
 
        Integer subscribedCount = entity.getSubscribedCount();
        if (subscribedCount != null && subscribedCount >0) {
            stmt.bindLong(i++, subscribedCount);
        }
        
        // Returns one past the last position used, that is, the number of values bound plus one;
        // when nothing passes its check it returns 1.
        return i;
    }

    @Override
    protected void attachEntity(PriberioMe entity) {
        // The base class handles the entity first; the entity then gets this DAO's session, which
        // is null if the DAO was built without one.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block of columns; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioMe readEntity(Cursor cursor, int offset) {
        // Column offset plus n feeds constructor argument n in table order, so the constructor's
        // parameter order must match createTable. A NULL column always becomes null; a boolean
        // column reads true for any non-zero value, so a stored 1 gives true and 0 gives false.
        // The offset lets this entity's columns start partway along a wider cursor row.
        PriberioMe entity = new PriberioMe( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // emailAddress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // location
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // largeUserPicUrl
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // birthday
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isVerified
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isSuperAdmin
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isPrivate
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isFollowed
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isBranded
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // hasValidConversationPage
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // biographyText
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // favoritesCount
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // lovedCount
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // viewCount
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // postsCount
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // followersCount
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // followingUsersCount
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // followingChannelsCount
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // unreadMessageCount
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // unreadNotificationsCount
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // coverImageUrl
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // userPic
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // postLastModified
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // favoritesLastModify
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29), // notificationsLastModified
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30) // subscribedCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioMe entity, int offset) {
        // Overwrites every field of an existing entity, setting null wherever the column is NULL,
        // so no value from before the read survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmailAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Column 5 goes to setGender, the counterpart of the getMeGender read used by insert.
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLargeUserPicUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Same millisecond conversion as in the constructor path; a stored 0, for instance, gives
        // the Date at the start of the epoch.
        entity.setBirthday(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setIsVerified(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsSuperAdmin(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsPrivate(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsFollowed(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsBranded(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setHasValidConversationPage(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setBiographyText(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFavoritesCount(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setLovedCount(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setViewCount(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setPostsCount(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setFollowersCount(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setFollowingUsersCount(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setFollowingChannelsCount(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setUnreadMessageCount(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setUnreadNotificationsCount(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setCoverImageUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUserPic(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setPostLastModified(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setFavoritesLastModify(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setNotificationsLastModified(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
        // Column index 30, the last one, maps to subscribedCount.
        entity.setSubscribedCount(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioMe entity, long rowId) {
        // rowId is the id SQLite produced for this insert; writing it back keeps the entity's key
        // equal to its row, so the first insert into an empty table gives rowId 1 and the entity
        // id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioMe entity) {
        // A null entity yields a null key instead of throwing; an entity whose id was never set
        // also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated.
        return true;
    }
    

    /** 
     * Properties of entity PriberioMe.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	/**
    	 * Each Property holds an ordinal, Java type, property name, primary-key flag and column
    	 * name; the ordinal equals the cursor offset used in readEntity. Id is the only property
    	 * flagged as primary key, and it maps to the _id column rather than to a name derived from
    	 * the property.
    	 */
    	public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    	public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
    	public final static Property EmailAddress = new Property(2,
    			String.class, "emailAddress", false, "EMAIL_ADDRESS");
    	public final static Property Firstname = new Property(3, String.class,
    			"firstname", false, "FIRSTNAME");
    	public final static Property Lastname = new Property(4, String.class,
    			"lastname", false, "LASTNAME");
    	/**
    	 * The property name here is gender, while insert reads the value through getMeGender.
    	 */
    	public final static Property Gender = new Property(5, String.class,
    			"gender", false, "GENDER");
    	public final static Property Location = new Property(6, String.class,
    			"location", false, "LOCATION");
    	public final static Property LargeUserPicUrl = new Property(7,
    			String.class, "largeUserPicUrl", false, "LARGE_USER_PIC_URL");
    	/**
    	 * Declared as Date while the column stores epoch milliseconds as INTEGER.
    	 */
    	public final static Property Birthday = new Property(8, Date.class,
    			"birthday", false, "BIRTHDAY");
    	/**
    	 * This and the following Boolean properties sit over INTEGER columns that hold 1, 0 or
    	 * NULL.
    	 */
    	public final static Property IsVerified = new Property(9, Boolean.class,
    			"isVerified", false, "IS_VERIFIED");
    	public final static Property IsSuperAdmin = new Property(10,
    			Boolean.class, "isSuperAdmin", false, "IS_SUPER_ADMIN");
    	public final static Property IsPrivate = new Property(11, Boolean.class,
    			"isPrivate", false, "IS_PRIVATE");
    	public final static Property IsFollowed = new Property(12, Boolean.class,
    			"isFollowed", false, "IS_FOLLOWED");
    	public final static Property IsBranded = new Property(13, Boolean.class,
    			"isBranded", false, "IS_BRANDED");
    	public final static Property HasValidConversationPage = new Property(14,
    			Boolean.class, "hasValidConversationPage", false,
    			"HAS_VALID_CONVERSATION_PAGE");
    	public final static Property BiographyText = new Property(15,
    			String.class, "biographyText", false, "BIOGRAPHY_TEXT");
    	public final static Property FavoritesCount = new Property(16,
    			Long.class, "favoritesCount", false, "FAVORITES_COUNT");
    	public final static Property LovedCount = new Property(17, Long.class,
    			"lovedCount", false, "LOVED_COUNT");
    	public final static Property ViewCount = new Property(18, Long.class,
    			"viewCount", false, "VIEW_COUNT");
    	public final static Property PostsCount = new Property(19, Long.class,
    			"postsCount", false, "POSTS_COUNT");
    	public final static Property FollowersCount = new Property(20,
    			Long.class, "followersCount", false, "FOLLOWERS_COUNT");
    	public final static Property FollowingUsersCount = new Property(21,
    			Long.class, "followingUsersCount", false, "FOLLOWING_USERS_COUNT");
    	public final static Property FollowingChannelsCount = new Property(22,
    			Long.class, "followingChannelsCount", false,
    			"FOLLOWING_CHANNELS_COUNT");
    	/**
    	 * Declared as Integer rather than Long, matching the getInt reads at offsets 23 and 24.
    	 */
    	public final static Property UnreadMessageCount = new Property(23,
    			Integer.class, "unreadMessageCount", false, "UNREAD_MESSAGE_COUNT");
    	public final static Property UnreadNotificationsCount = new Property(24,
    			Integer.class, "unreadNotificationsCount", false,
    			"UNREAD_NOTIFICATIONS_COUNT");
    	public final static Property CoverImageUrl = new Property(25,
    			String.class, "coverImageUrl", false, "COVER_IMAGE_URL");
    	public final static Property UserPic = new Property(26, String.class,
    			"userPic", false, "USER_PIC");
    	public final static Property PostLastModified = new Property(27,
    			Long.class, "postLastModified", false, "POST_LAST_MODIFIED");
    	public final static Property FavoritesLastModify = new Property(28,
    			Long.class, "favoritesLastModify", false, "FAVORITES_LAST_MODIFY");
    	public final static Property NotificationsLastModified = new Property(29,
    			Long.class, "notificationsLastModified", false,
    			"NOTIFICATIONS_LAST_MODIFIED");
    	/**
    	 * Ordinal 30 is the last one, one less than the insert's highest parameter position, 31.
    	 */
    	public final static Property SubscribedCount = new Property(30,
    			Integer.class, "subscribedCount", false, "SUBSCRIBED_COUNT");
    };

}
