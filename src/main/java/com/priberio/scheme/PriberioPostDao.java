/*
 * Maps PriberioPost objects to rows of the PRIBERIO_POST SQLite table through greenDAO's
 * AbstractDao base class, which calls the binding and reading hooks here when it inserts, updates
 * and loads. Columns 0 to 46 follow one fixed order shared by createTable, bindValuesInsert, both
 * readEntity methods and the Properties indices, so a column that is added or moved must change in
 * all of them together. Fourteen NOT NULL long columns hold relation ids. Ten of them back lazily
 * built, per-thread relation queries, and four drive the deep select, which LEFT JOINs city, user,
 * place and a second post row and splits each joined row back into linked objects. Everything that
 * reaches the session needs the two-argument constructor.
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

/**
 * DAO for table PRIBERIO_POST.
 */
public class PriberioPostDao extends AbstractDao<PriberioPost, Long> {

    /**
     * Table name. The SQL in createTable, dropTable and getSelectDeep spells PRIBERIO_POST out
     * literally, so a rename has to touch those strings as well.
     */
    public static final String TABLENAME = "PRIBERIO_POST";

    /**
     * Session passed to the two-argument constructor. attachEntity hands it to each attached post,
     * and the deep select and deep load fetch the city, user, place and post DAOs from it. It
     * stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    /**
     * SQL prefix built by the first getSelectDeep call and reused afterwards. It holds the column
     * lists and the joins but no WHERE clause, and it ends in a space.
     */
    private String selectDeep;


    /**
     * This field and the nine below each cache one built relation query. Each starts null and is
     * filled on the first call of its _query method inside synchronized (this). After that it is
     * reused for every id, because the id is supplied as a parameter on each call rather than
     * built into the query.
     */
    private Query<PriberioPost> priberioMeFeed_MeFeedToPostQuery;

    private Query<PriberioPost> priberioCity_CityToPostsQuery;

    private Query<PriberioPost> priberioPlace_PlaceToPostsQuery;

    private Query<PriberioPost> priberioUser_UserToOwnPostsQuery;

    private Query<PriberioPost> priberioMe_MeToFavoritePostsQuery;

    private Query<PriberioPost> priberioMe_MeToOwnPostsQuery;

    private Query<PriberioPost> priberioMe_MeToLovedPostsQuery;

    private Query<PriberioPost> priberioMe_MeToRepostPostsQuery;

    private Query<PriberioPost> priberioDiscover_DiscoverToLiveFeedsQuery;

    private Query<PriberioPost> priberioDiscover_DiscoverToPopularQuery;

    /**
     * Leaves daoSession null. attachEntity would then hand null to each entity, and getSelectDeep
     * and loadCurrentDeep, which fetch the other DAOs from the session, need the two-argument
     * constructor instead.
     */
    public PriberioPostDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session as well as passing it to the base class, because
     * attachEntity, getSelectDeep and loadCurrentDeep read this field directly.
     */
    public PriberioPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing. With false, an existing
        // table makes execSQL throw an SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order is the contract for the whole class. The trailing numbers are the
        // cursor offsets readEntity uses, the insert binds each column at that number plus one,
        // and the Properties indices repeat them. Columns 33 to 46 are NOT NULL, so every insert
        // must supply all fourteen relation ids, while the other columns accept NULL for unset
        // values. _id is the only key, and because of AUTOINCREMENT SQLite never reuses the id of
        // a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_POST' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'COMMENTS_COUNT' INTEGER," + // 1: commentsCount
                "'VIEWS_COUNT' INTEGER," + // 2: viewsCount
                "'RESPONSE_TO_ID' INTEGER," + // 3: responseToId
                "'TITLE' TEXT," + // 4: title
                "'THUMB_URL' TEXT," + // 5: thumbUrl
                "'IS_FAVORITED' INTEGER," + // 6: isFavorited
                "'IS_LOVED' INTEGER," + // 7: isLoved
                "'IS_LIVE' INTEGER," + // 8: isLive
                "'IS_REPOSTED_BY_ME' INTEGER," + // 9: isRepostedByMe
                "'LOVES_COUNT' INTEGER," + // 10: lovesCount
                "'WIDTH' INTEGER," + // 11: width
                "'HEIGTH' INTEGER," + // 12: heigth
                "'CREATED_DATE' INTEGER," + // 13: createdDate
                "'UPDATED_TIME' INTEGER," + // 14: updatedTime
                "'OFFENDING' INTEGER," + // 15: offending
                "'IS_VIDEO' INTEGER," + // 16: isVideo
                "'HIGH_RES_VID_URL' TEXT," + // 17: highResVidUrl
                "'LOW_RES_VID_URL' TEXT," + // 18: lowResVidUrl
                "'REPOSTERS_COUNT' INTEGER," + // 19: repostersCount
                "'VIDEO_THUMBS_COUNT' INTEGER," + // 20: videoThumbsCount
                "'TYPE' TEXT," + // 21: type
                "'LIVE_BROADCAST_CONSUME_RTSP_URL' TEXT," + // 22: liveBroadcastConsumeRtspUrl
                "'LIVE_BROADCAST_CONSUME_HLS_URL' TEXT," + // 23: liveBroadcastConsumeHlsUrl
                "'LIVE_BROADCAST_CREATE_URL' TEXT," + // 24: liveBroadcastCreateUrl
                "'LIVE_BROADCAST_PUB_SUB_SERVICE_URL' TEXT," + // 25: liveBroadcastPubSubServiceUrl
                "'LIVE_BROADCAST_PUB_SUB_NODE' TEXT," + // 26: liveBroadcastPubSubNode
                "'LIVE_BROADCAST_PUB_SUB_HOST' TEXT," + // 27: liveBroadcastPubSubHost
                "'PARTNER_ACTION_TEXT' TEXT," + // 28: partnerActionText
                "'PARTNER_TARGET_URL' TEXT," + // 29: partnerTargetUrl
                "'PARTNER_ANDROID_URL' TEXT," + // 30: partnerAndroidUrl
                "'DURATION_IN_SECONDS' INTEGER," + // 31: durationInSeconds
                "'IS_REPEAT' INTEGER," + // 32: isRepeat
                "'PRIBERIO_CITY_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 33: PriberioCityOneToOneRelId
                "'PRIBERIO_USER_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 34: PriberioUserOneToOneRelId
                "'PRIBERIO_PLACE_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 35: PriberioPlaceOneToOneRelId
                "'PRIBERIO_POST_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 36: PriberioPostOneToOneRelId
                "'PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID' INTEGER NOT NULL ," + // 37: PriberioMeFeedOneToManyRelId
                "'PRIBERIO_CITY_ONE_TO_MANY_REL_ID' INTEGER NOT NULL ," + // 38: PriberioCityOneToManyRelId
                "'PRIBERIO_PLACE_ONE_TO_MANY_REL_ID' INTEGER NOT NULL ," + // 39: PriberioPlaceOneToManyRelId
                "'PRIBERIO_USER_ONE_TO_MANY_REL_ID' INTEGER NOT NULL ," + // 40: PriberioUserOneToManyRelId
                "'PRIBERIO_MEME_TO_FAVORITE_POSTS_ID' INTEGER NOT NULL ," + // 41: PriberioMemeToFavoritePostsId
                "'PRIBERIO_MEME_TO_OWN_POSTS_ID' INTEGER NOT NULL ," + // 42: PriberioMemeToOwnPostsId
                "'PRIBERIO_MEME_TO_LOVED_POSTS' INTEGER NOT NULL ," + // 43: PriberioMemeToLovedPosts
                "'PRIBERIO_MEME_TO_REPOST_POSTS_ID' INTEGER NOT NULL ," + // 44: PriberioMemeToRepostPostsId
                "'PRIBERIO_DISCOVER_LIVE_ID' INTEGER NOT NULL ," + // 45: PriberioDiscoverLiveId
                "'PRIBERIO_DISCOVER_POPULAR_ID' INTEGER NOT NULL );"); // 46: PriberioDiscoverPopularId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw. With true it
        // is a no-op. Either way every row is lost, so a later createTable starts with an empty
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_POST'";
        db.execSQL(sql);
    }

    /**
     * Binds all 47 columns at fixed positions 1 to 47, each one above that column's index in
     * createTable. The INSERT statement this is bound to must therefore list its columns in that
     * same order.
     */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioPost entity) {
        // The base class reuses one compiled statement across inserts, so the previous entity's
        // values must be cleared. A field skipped below because it is null is then inserted as
        // NULL instead of carrying over the last entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, which is NULL, and SQLite then assigns the next
        // AUTOINCREMENT value. updateKeyAfterInsert later copies that value back into the entity.
        // A non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(2, commentsCount);
        }
 
        Long viewsCount = entity.getViewsCount();
        if (viewsCount != null) {
            stmt.bindLong(3, viewsCount);
        }
 
        Long responseToId = entity.getResponseToId();
        if (responseToId != null) {
            stmt.bindLong(4, responseToId);
        }
 
        // Strings are bound whenever they are non-null, so an empty title or URL is inserted as ""
        // and stays distinct from NULL. The update binding skips most empty strings instead.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(6, thumbUrl);
        }
 
        // Booleans are stored as 1 for true and 0 for false, and readEntity turns them back with
        // getShort != 0. Null stays NULL, so true, false and unknown all survive a round trip.
        Boolean isFavorited = entity.getIsFavorited();
        if (isFavorited != null) {
            stmt.bindLong(7, isFavorited ? 1l: 0l);
        }
 
        Boolean isLoved = entity.getIsLoved();
        if (isLoved != null) {
            stmt.bindLong(8, isLoved ? 1l: 0l);
        }
 
        Boolean isLive = entity.getIsLive();
        if (isLive != null) {
            stmt.bindLong(9, isLive ? 1l: 0l);
        }
 
        Boolean isRepostedByMe = entity.getIsRepostedByMe();
        if (isRepostedByMe != null) {
            stmt.bindLong(10, isRepostedByMe ? 1l: 0l);
        }
 
        Long lovesCount = entity.getLovesCount();
        if (lovesCount != null) {
            stmt.bindLong(11, lovesCount);
        }
 
        // Integer fields are widened to long for bindLong. readEntity reads them back with getInt,
        // which fits because they started as ints.
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(12, width);
        }
 
        Integer heigth = entity.getHeigth();
        if (heigth != null) {
            stmt.bindLong(13, heigth);
        }
 
        // Dates are stored as milliseconds since the epoch from Date.getTime and read back through
        // new Date(long). For example, a Date one second after the epoch is stored as 1000 and
        // comes back equal, so both timestamp columns keep millisecond precision.
        java.util.Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(14, createdDate.getTime());
        }
 
        java.util.Date updatedTime = entity.getUpdatedTimeInternal();
        if (updatedTime != null) {
            stmt.bindLong(15, updatedTime.getTime());
        }
 
        Boolean offending = entity.getOffending();
        if (offending != null) {
            stmt.bindLong(16, offending ? 1l: 0l);
        }
 
        Boolean isVideo = entity.getIsVideo();
        if (isVideo != null) {
            stmt.bindLong(17, isVideo ? 1l: 0l);
        }
 
        String highResVidUrl = entity.getHighResVidUrl();
        if (highResVidUrl != null) {
            stmt.bindString(18, highResVidUrl);
        }
 
        String lowResVidUrl = entity.getLowResVidUrl();
        if (lowResVidUrl != null) {
            stmt.bindString(19, lowResVidUrl);
        }
 
        Integer repostersCount = entity.getRepostersCount();
        if (repostersCount != null) {
            stmt.bindLong(20, repostersCount);
        }
 
        Integer videoThumbsCount = entity.getVideoThumbsCount();
        if (videoThumbsCount != null) {
            stmt.bindLong(21, videoThumbsCount);
        }
 
        // The TYPE column is filled from getTypeInternal. The in-place readEntity restores it
        // through setType, and the other readEntity passes it to the constructor.
        String type = entity.getTypeInternal();
        if (type != null) {
            stmt.bindString(22, type);
        }
 
        String liveBroadcastConsumeRtspUrl = entity.getLiveBroadcastConsumeRtspUrl();
        if (liveBroadcastConsumeRtspUrl != null) {
            stmt.bindString(23, liveBroadcastConsumeRtspUrl);
        }
 
        String liveBroadcastConsumeHlsUrl = entity.getLiveBroadcastConsumeHlsUrl();
        if (liveBroadcastConsumeHlsUrl != null) {
            stmt.bindString(24, liveBroadcastConsumeHlsUrl);
        }
 
        String liveBroadcastCreateUrl = entity.getLiveBroadcastCreateUrl();
        if (liveBroadcastCreateUrl != null) {
            stmt.bindString(25, liveBroadcastCreateUrl);
        }
 
        String liveBroadcastPubSubServiceUrl = entity.getLiveBroadcastPubSubServiceUrl();
        if (liveBroadcastPubSubServiceUrl != null) {
            stmt.bindString(26, liveBroadcastPubSubServiceUrl);
        }
 
        String liveBroadcastPubSubNode = entity.getLiveBroadcastPubSubNode();
        if (liveBroadcastPubSubNode != null) {
            stmt.bindString(27, liveBroadcastPubSubNode);
        }
 
        String liveBroadcastPubSubHost = entity.getLiveBroadcastPubSubHost();
        if (liveBroadcastPubSubHost != null) {
            stmt.bindString(28, liveBroadcastPubSubHost);
        }
 
        String partnerActionText = entity.getPartnerActionText();
        if (partnerActionText != null) {
            stmt.bindString(29, partnerActionText);
        }
 
        String partnerTargetUrl = entity.getPartnerTargetUrl();
        if (partnerTargetUrl != null) {
            stmt.bindString(30, partnerTargetUrl);
        }
 
        String partnerAndroidUrl = entity.getPartnerAndroidUrl();
        if (partnerAndroidUrl != null) {
            stmt.bindString(31, partnerAndroidUrl);
        }
 
        Integer durationInSeconds = entity.getDurationInSeconds();
        if (durationInSeconds != null) {
            stmt.bindLong(32, durationInSeconds);
        }
 
        Boolean isRepeat = entity.getIsRepeat();
        if (isRepeat != null) {
            stmt.bindLong(33, isRepeat ? 1l: 0l);
        }
        // The fourteen relation ids are bound with no null check. Their Properties are declared as
        // primitive long and their columns are NOT NULL, so every insert writes a number into each
        // of them and never NULL.
        stmt.bindLong(34, entity.getPriberioCityOneToOneRelId());
        stmt.bindLong(35, entity.getPriberioUserOneToOneRelId());
        stmt.bindLong(36, entity.getPriberioPlaceOneToOneRelId());
        stmt.bindLong(37, entity.getPriberioPostOneToOneRelId());
        stmt.bindLong(38, entity.getPriberioMeFeedOneToManyRelId());
        stmt.bindLong(39, entity.getPriberioCityOneToManyRelId());
        stmt.bindLong(40, entity.getPriberioPlaceOneToManyRelId());
        stmt.bindLong(41, entity.getPriberioUserOneToManyRelId());
        stmt.bindLong(42, entity.getPriberioMemeToFavoritePostsId());
        stmt.bindLong(43, entity.getPriberioMemeToOwnPostsId());
        stmt.bindLong(44, entity.getPriberioMemeToLovedPosts());
        stmt.bindLong(45, entity.getPriberioMemeToRepostPostsId());
        stmt.bindLong(46, entity.getPriberioDiscoverLiveId());
        stmt.bindLong(47, entity.getPriberioDiscoverPopularId());
    }

    /** Binds only set values (non-null, non-empty, positive; exceptions noted below) in order and returns the next free index. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioPost entity) {
        // Unlike the insert binding, positions here are not fixed. rowIndex advances only when a
        // value is bound, so the placeholders of the statement must line up with exactly the
        // fields that pass these checks. Example: an entity with id 5, title "a" and every other
        // optional field null or zero binds id at 1, the comments count 0 at 2, title at 3, the
        // loves and reposters counts 0 at 4 and 5. The fourteen relation ids then take 6 to 19,
        // and the method returns 20.
        stmt.clearBindings();
    	// Starts at 1 because SQLite parameter indices are one-based.
    	int rowIndex = 1;
        Long id = entity.getId();
        // Zero and negative numbers are skipped the same way as null. This path therefore cannot
        // write 0 into id or any count, size or duration column, except the comments, loves and
        // reposters counts, which can fall to zero and are bound unless negative.
        if (id != null && id > 0) {
            stmt.bindLong(rowIndex++, id);
        }
 
        Long commentsCount = entity.getCommentsCount();
        if (commentsCount != null && commentsCount >= 0) {
            stmt.bindLong(rowIndex++, commentsCount);
        }
 
        Long viewsCount = entity.getViewsCount();
        if (viewsCount != null && viewsCount > 0) {
            stmt.bindLong(rowIndex++, viewsCount);
        }
 
        Long responseToId = entity.getResponseToId();
        if (responseToId != null && responseToId > 0) {
            stmt.bindLong(rowIndex++, responseToId);
        }
 
        String title = entity.getTitle();
        // Bound whenever non-null, so a cleared title ("") is written.
        if (title != null) {
            stmt.bindString(rowIndex++, title);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (!TextUtils.isEmpty(thumbUrl)) {
            stmt.bindString(rowIndex++, thumbUrl);
        }
 
        // Booleans are bound whenever they are non-null, so a false flag is written as 0 rather
        // than skipped the way zero is for most numeric fields.
        Boolean isFavorited = entity.getIsFavorited();
        if (isFavorited != null) {
            stmt.bindLong(rowIndex++, isFavorited ? 1l: 0l);
        }
 
        Boolean isLoved = entity.getIsLoved();
        if (isLoved != null) {
            stmt.bindLong(rowIndex++, isLoved ? 1l: 0l);
        }
 
        Boolean isLive = entity.getIsLive();
        if (isLive != null) {
            stmt.bindLong(rowIndex++, isLive ? 1l: 0l);
        }
 
        Boolean isRepostedByMe = entity.getIsRepostedByMe();
        if (isRepostedByMe != null) {
            stmt.bindLong(rowIndex++, isRepostedByMe ? 1l: 0l);
        }
 
        Long lovesCount = entity.getLovesCount();
        if (lovesCount != null && lovesCount >= 0) {
            stmt.bindLong(rowIndex++, lovesCount);
        }
 
        Integer width = entity.getWidth();
        if (width != null && width > 0) {
            stmt.bindLong(rowIndex++, width);
        }
 
        Integer heigth = entity.getHeigth();
        if (heigth != null && heigth > 0) {
            stmt.bindLong(rowIndex++, heigth);
        }
 
        // Dates are bound whenever they are non-null, with no range check. A Date at the epoch is
        // written as 0, even though a zero size or duration would be skipped.
        java.util.Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(rowIndex++, createdDate.getTime());
        }
 
        java.util.Date updatedTime = entity.getUpdatedTimeInternal();
        if (updatedTime != null) {
            stmt.bindLong(rowIndex++, updatedTime.getTime());
        }
 
        Boolean offending = entity.getOffending();
        if (offending != null) {
            stmt.bindLong(rowIndex++, offending ? 1l: 0l);
        }
 
        Boolean isVideo = entity.getIsVideo();
        if (isVideo != null) {
            stmt.bindLong(rowIndex++, isVideo ? 1l: 0l);
        }
 
        // TextUtils.isEmpty is true for both null and "", so an empty URL takes no index, just
        // like a missing one. The title is the only string this method can write as "".
        String highResVidUrl = entity.getHighResVidUrl();
        if (!TextUtils.isEmpty(highResVidUrl)) {
            stmt.bindString(rowIndex++, highResVidUrl);
        }
 
        String lowResVidUrl = entity.getLowResVidUrl();
        if (!TextUtils.isEmpty(lowResVidUrl)) {
            stmt.bindString(rowIndex++, lowResVidUrl);
        }
 
        Integer repostersCount = entity.getRepostersCount();
        if (repostersCount != null && repostersCount >= 0) {
            stmt.bindLong(rowIndex++, repostersCount);
        }
 
        Integer videoThumbsCount = entity.getVideoThumbsCount();
        if (videoThumbsCount != null && videoThumbsCount > 0) {
            stmt.bindLong(rowIndex++, videoThumbsCount);
        }
 
        // An empty type string is skipped like null, so the stored TYPE cannot be cleared to ""
        // through this binding.
        String type = entity.getTypeInternal();
        if (!TextUtils.isEmpty(type)) {
            stmt.bindString(rowIndex++, type);
        }
 
        String liveBroadcastConsumeRtspUrl = entity.getLiveBroadcastConsumeRtspUrl();
        if (!TextUtils.isEmpty(liveBroadcastConsumeRtspUrl)) {
            stmt.bindString(rowIndex++, liveBroadcastConsumeRtspUrl);
        }
 
        String liveBroadcastConsumeHlsUrl = entity.getLiveBroadcastConsumeHlsUrl();
        if (!TextUtils.isEmpty(liveBroadcastConsumeHlsUrl)) {
            stmt.bindString(rowIndex++, liveBroadcastConsumeHlsUrl);
        }
 
        String liveBroadcastCreateUrl = entity.getLiveBroadcastCreateUrl();
        if (!TextUtils.isEmpty(liveBroadcastCreateUrl)) {
            stmt.bindString(rowIndex++, liveBroadcastCreateUrl);
        }
 
        String liveBroadcastPubSubServiceUrl = entity.getLiveBroadcastPubSubServiceUrl();
        if (!TextUtils.isEmpty(liveBroadcastPubSubServiceUrl)) {
            stmt.bindString(rowIndex++, liveBroadcastPubSubServiceUrl);
        }
 
        String liveBroadcastPubSubNode = entity.getLiveBroadcastPubSubNode();
        if (!TextUtils.isEmpty(liveBroadcastPubSubNode)) {
            stmt.bindString(rowIndex++, liveBroadcastPubSubNode);
        }
 
        String liveBroadcastPubSubHost = entity.getLiveBroadcastPubSubHost();
        if (!TextUtils.isEmpty(liveBroadcastPubSubHost)) {
            stmt.bindString(rowIndex++, liveBroadcastPubSubHost);
        }
 
        String partnerActionText = entity.getPartnerActionText();
        if (!TextUtils.isEmpty(partnerActionText)) {
            stmt.bindString(rowIndex++, partnerActionText);
        }
 
        String partnerTargetUrl = entity.getPartnerTargetUrl();
        if (!TextUtils.isEmpty(partnerTargetUrl)) {
            stmt.bindString(rowIndex++, partnerTargetUrl);
        }
 
        String partnerAndroidUrl = entity.getPartnerAndroidUrl();
        if (!TextUtils.isEmpty(partnerAndroidUrl)) {
            stmt.bindString(rowIndex++, partnerAndroidUrl);
        }
 
        Integer durationInSeconds = entity.getDurationInSeconds();
        if (durationInSeconds != null && durationInSeconds > 0) {
            stmt.bindLong(rowIndex++, durationInSeconds);
        }
 
        // isRepeat is the last optional field. At this point rowIndex is one past the last
        // optional value bound: 1 if none of the 33 optional fields passed its check, 34 if all of
        // them did.
        Boolean isRepeat = entity.getIsRepeat();
        if (isRepeat != null) {
            stmt.bindLong(rowIndex++, isRepeat ? 1l: 0l);
        }
        // The relation ids always take the next fourteen indices. When every optional field was
        // skipped they sit at 1 to 14, and when every optional field was bound they sit at 34 to
        // 47.
        stmt.bindLong(rowIndex++, entity.getPriberioCityOneToOneRelId());
        stmt.bindLong(rowIndex++, entity.getPriberioUserOneToOneRelId());
        stmt.bindLong(rowIndex++, entity.getPriberioPlaceOneToOneRelId());
        stmt.bindLong(rowIndex++, entity.getPriberioPostOneToOneRelId());
        stmt.bindLong(rowIndex++, entity.getPriberioMeFeedOneToManyRelId());
        stmt.bindLong(rowIndex++, entity.getPriberioCityOneToManyRelId());
        stmt.bindLong(rowIndex++, entity.getPriberioPlaceOneToManyRelId());
        stmt.bindLong(rowIndex++, entity.getPriberioUserOneToManyRelId());
        stmt.bindLong(rowIndex++, entity.getPriberioMemeToFavoritePostsId());
        stmt.bindLong(rowIndex++, entity.getPriberioMemeToOwnPostsId());
        stmt.bindLong(rowIndex++, entity.getPriberioMemeToLovedPosts());
        stmt.bindLong(rowIndex++, entity.getPriberioMemeToRepostPostsId());
        stmt.bindLong(rowIndex++, entity.getPriberioDiscoverLiveId());
        stmt.bindLong(rowIndex++, entity.getPriberioDiscoverPopularId());
        // With every optional field passing its check, 33 values plus 14 relation ids fill indices
        // 1 to 47 and this returns 48. With none passing it returns 15. Any parameter bound after
        // these, such as a WHERE key, goes at the returned index.
        return rowIndex;
    }
    
    /**
     * Runs the base-class attach first, then gives the entity this DAO's session. That session is
     * null if the one-argument constructor built this DAO.
     */
    @Override
    protected void attachEntity(PriberioPost entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads the primary key from the first column of this entity's block. offset is where the
     * block starts: 0 for a plain query, higher inside a joined row. A NULL _id yields null rather
     * than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new PriberioPost from the 47 columns starting at offset, passing column offset + i
     * as constructor argument i. The fourteen relation ids are read with plain getLong because
     * their columns are NOT NULL. If this block comes from a LEFT JOIN that matched nothing, those
     * NULL columns come back from getLong as 0.
     */
    @Override
    public PriberioPost readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally, so their order must match the PriberioPost constructor
        // and the column order. Nullable columns are checked with isNull first, because getLong or
        // getInt would turn NULL into 0. Boolean columns are read as short and any non-zero value
        // counts as true.
        PriberioPost entity = new PriberioPost( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // commentsCount
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // viewsCount
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // responseToId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbUrl
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isFavorited
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isLoved
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isLive
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isRepostedByMe
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // lovesCount
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // width
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // heigth
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // createdDate
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // updatedTime
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // offending
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isVideo
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // highResVidUrl
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lowResVidUrl
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // repostersCount
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // videoThumbsCount
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // type
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // liveBroadcastConsumeRtspUrl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // liveBroadcastConsumeHlsUrl
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // liveBroadcastCreateUrl
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // liveBroadcastPubSubServiceUrl
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // liveBroadcastPubSubNode
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // liveBroadcastPubSubHost
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // partnerActionText
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // partnerTargetUrl
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // partnerAndroidUrl
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // durationInSeconds
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // isRepeat
            cursor.getLong(offset + 33), // PriberioCityOneToOneRelId
            cursor.getLong(offset + 34), // PriberioUserOneToOneRelId
            cursor.getLong(offset + 35), // PriberioPlaceOneToOneRelId
            cursor.getLong(offset + 36), // PriberioPostOneToOneRelId
            cursor.getLong(offset + 37), // PriberioMeFeedOneToManyRelId
            cursor.getLong(offset + 38), // PriberioCityOneToManyRelId
            cursor.getLong(offset + 39), // PriberioPlaceOneToManyRelId
            cursor.getLong(offset + 40), // PriberioUserOneToManyRelId
            cursor.getLong(offset + 41), // PriberioMemeToFavoritePostsId
            cursor.getLong(offset + 42), // PriberioMemeToOwnPostsId
            cursor.getLong(offset + 43), // PriberioMemeToLovedPosts
            cursor.getLong(offset + 44), // PriberioMemeToRepostPostsId
            cursor.getLong(offset + 45), // PriberioDiscoverLiveId
            cursor.getLong(offset + 46) // PriberioDiscoverPopularId
        );
        return entity;
    }
     
    /**
     * Refills an existing entity from the same 47 columns instead of creating a new one, so any
     * code holding that object sees the new values. Each setter reads the same offset the
     * constructor-based readEntity uses, so the two methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, PriberioPost entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentsCountInternal(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setViewsCount(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setResponseToId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsFavorited(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsLoved(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsLive(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsRepostedByMe(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLovesCount(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setWidth(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setHeigth(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCreatedDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setUpdatedTime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setOffending(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsVideo(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setHighResVidUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLowResVidUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRepostersCount(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setVideoThumbsCount(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLiveBroadcastConsumeRtspUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLiveBroadcastConsumeHlsUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLiveBroadcastCreateUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLiveBroadcastPubSubServiceUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setLiveBroadcastPubSubNode(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLiveBroadcastPubSubHost(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPartnerActionText(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPartnerTargetUrl(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setPartnerAndroidUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setDurationInSeconds(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setIsRepeat(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setPriberioCityOneToOneRelId(cursor.getLong(offset + 33));
        entity.setPriberioUserOneToOneRelId(cursor.getLong(offset + 34));
        entity.setPriberioPlaceOneToOneRelId(cursor.getLong(offset + 35));
        entity.setPriberioPostOneToOneRelId(cursor.getLong(offset + 36));
        entity.setPriberioMeFeedOneToManyRelId(cursor.getLong(offset + 37));
        entity.setPriberioCityOneToManyRelId(cursor.getLong(offset + 38));
        entity.setPriberioPlaceOneToManyRelId(cursor.getLong(offset + 39));
        entity.setPriberioUserOneToManyRelId(cursor.getLong(offset + 40));
        entity.setPriberioMemeToFavoritePostsId(cursor.getLong(offset + 41));
        entity.setPriberioMemeToOwnPostsId(cursor.getLong(offset + 42));
        entity.setPriberioMemeToLovedPosts(cursor.getLong(offset + 43));
        entity.setPriberioMemeToRepostPostsId(cursor.getLong(offset + 44));
        entity.setPriberioDiscoverLiveId(cursor.getLong(offset + 45));
        entity.setPriberioDiscoverPopularId(cursor.getLong(offset + 46));
     }
    
    /**
     * Called after an insert with SQLite's row id. _id is an INTEGER PRIMARY KEY, so the row id is
     * the id itself. Writing it back lets an entity inserted with a null id be found, updated or
     * deleted by key afterwards.
     */
    @Override
    protected Long updateKeyAfterInsert(PriberioPost entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity whose id is still null. A caller
     * cannot tell those two cases apart from the result.
     */
    @Override
    public Long getKey(PriberioPost entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Answers true for every post, which tells the base class that PriberioPost objects are
     * mutable and may be changed in place, as updateKeyAfterInsert and the in-place readEntity do.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Returns the posts whose PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID equals the given id. No ordering
     * is set, so rows come back in the order SQLite yields them, and an id that matches nothing
     * gives an empty list.
     */
    public java.util.List<PriberioPost> _queryPriberioMeFeed_MeFeedToPost(long PriberioMeFeedOneToManyRelId) {
        // Only the lazy build is synchronized. Once the field is set, later calls just read it and
        // go straight to forCurrentThread. All ten query methods lock on this DAO, so their first
        // builds never run at the same time.
        synchronized (this) {
            if (priberioMeFeed_MeFeedToPostQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                // The condition is built with null, and the id is supplied through setParameter(0,
                // ...) on each call, so one built query serves every id.
                queryBuilder.where(Properties.PriberioMeFeedOneToManyRelId.eq(null));
                priberioMeFeed_MeFeedToPostQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance of the built query, so
        // setting parameter 0 here cannot change the id that another thread is listing with.
        Query<PriberioPost> query = priberioMeFeed_MeFeedToPostQuery.forCurrentThread();
        query.setParameter(0, PriberioMeFeedOneToManyRelId);
        // Runs the query and turns each matching row into a PriberioPost through this DAO's
        // reading hooks.
        return query.list();
    }
    
    /**
     * Same build-once, per-thread pattern as the feed query. It filters on
     * PRIBERIO_CITY_ONE_TO_MANY_REL_ID and caches the built query in
     * priberioCity_CityToPostsQuery.
     */
    public java.util.List<PriberioPost> _queryPriberioCity_CityToPosts(long PriberioCityOneToManyRelId) {
        synchronized (this) {
            if (priberioCity_CityToPostsQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioCityOneToManyRelId.eq(null));
                priberioCity_CityToPostsQuery = queryBuilder.build();
            }
        }
        Query<PriberioPost> query = priberioCity_CityToPostsQuery.forCurrentThread();
        query.setParameter(0, PriberioCityOneToManyRelId);
        return query.list();
    }
    
    /**
     * Same pattern again. It filters on PRIBERIO_PLACE_ONE_TO_MANY_REL_ID and caches the built
     * query in priberioPlace_PlaceToPostsQuery.
     */
    public java.util.List<PriberioPost> _queryPriberioPlace_PlaceToPosts(long PriberioPlaceOneToManyRelId) {
        synchronized (this) {
            if (priberioPlace_PlaceToPostsQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioPlaceOneToManyRelId.eq(null));
                priberioPlace_PlaceToPostsQuery = queryBuilder.build();
            }
        }
        Query<PriberioPost> query = priberioPlace_PlaceToPostsQuery.forCurrentThread();
        query.setParameter(0, PriberioPlaceOneToManyRelId);
        return query.list();
    }
    
    /**
     * Same pattern again. It filters on PRIBERIO_USER_ONE_TO_MANY_REL_ID and caches the built
     * query in priberioUser_UserToOwnPostsQuery.
     */
    public java.util.List<PriberioPost> _queryPriberioUser_UserToOwnPosts(long PriberioUserOneToManyRelId) {
        synchronized (this) {
            if (priberioUser_UserToOwnPostsQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioUserOneToManyRelId.eq(null));
                priberioUser_UserToOwnPostsQuery = queryBuilder.build();
            }
        }
        Query<PriberioPost> query = priberioUser_UserToOwnPostsQuery.forCurrentThread();
        query.setParameter(0, PriberioUserOneToManyRelId);
        return query.list();
    }
    
    /**
     * Same pattern again. It filters on PRIBERIO_MEME_TO_FAVORITE_POSTS_ID and caches the built
     * query in priberioMe_MeToFavoritePostsQuery.
     */
    public java.util.List<PriberioPost> _queryPriberioMe_MeToFavoritePosts(long PriberioMemeToFavoritePostsId) {
        synchronized (this) {
            if (priberioMe_MeToFavoritePostsQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioMemeToFavoritePostsId.eq(null));
                priberioMe_MeToFavoritePostsQuery = queryBuilder.build();
            }
        }
        Query<PriberioPost> query = priberioMe_MeToFavoritePostsQuery.forCurrentThread();
        query.setParameter(0, PriberioMemeToFavoritePostsId);
        return query.list();
    }
    
    /**
     * Same pattern again. It filters on PRIBERIO_MEME_TO_OWN_POSTS_ID and caches the built query
     * in priberioMe_MeToOwnPostsQuery.
     */
    public java.util.List<PriberioPost> _queryPriberioMe_MeToOwnPosts(long PriberioMemeToOwnPostsId) {
        synchronized (this) {
            if (priberioMe_MeToOwnPostsQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioMemeToOwnPostsId.eq(null));
                priberioMe_MeToOwnPostsQuery = queryBuilder.build();
            }
        }
        Query<PriberioPost> query = priberioMe_MeToOwnPostsQuery.forCurrentThread();
        query.setParameter(0, PriberioMemeToOwnPostsId);
        return query.list();
    }
    
    /**
     * Same pattern again. It filters on PRIBERIO_MEME_TO_LOVED_POSTS, which holds a long id like
     * the other relation columns despite lacking the _ID suffix.
     */
    public java.util.List<PriberioPost> _queryPriberioMe_MeToLovedPosts(long PriberioMemeToLovedPosts) {
        synchronized (this) {
            if (priberioMe_MeToLovedPostsQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioMemeToLovedPosts.eq(null));
                priberioMe_MeToLovedPostsQuery = queryBuilder.build();
            }
        }
        Query<PriberioPost> query = priberioMe_MeToLovedPostsQuery.forCurrentThread();
        query.setParameter(0, PriberioMemeToLovedPosts);
        return query.list();
    }
    
    /**
     * Same pattern again. It filters on PRIBERIO_MEME_TO_REPOST_POSTS_ID and caches the built
     * query in priberioMe_MeToRepostPostsQuery.
     */
    public java.util.List<PriberioPost> _queryPriberioMe_MeToRepostPosts(long PriberioMemeToRepostPostsId) {
        synchronized (this) {
            if (priberioMe_MeToRepostPostsQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioMemeToRepostPostsId.eq(null));
                priberioMe_MeToRepostPostsQuery = queryBuilder.build();
            }
        }
        Query<PriberioPost> query = priberioMe_MeToRepostPostsQuery.forCurrentThread();
        query.setParameter(0, PriberioMemeToRepostPostsId);
        return query.list();
    }
    
    /**
     * Same pattern again. It filters on PRIBERIO_DISCOVER_LIVE_ID and caches the built query in
     * priberioDiscover_DiscoverToLiveFeedsQuery.
     */
    public java.util.List<PriberioPost> _queryPriberioDiscover_DiscoverToLiveFeeds(long PriberioDiscoverLiveId) {
        synchronized (this) {
            if (priberioDiscover_DiscoverToLiveFeedsQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioDiscoverLiveId.eq(null));
                priberioDiscover_DiscoverToLiveFeedsQuery = queryBuilder.build();
            }
        }
        Query<PriberioPost> query = priberioDiscover_DiscoverToLiveFeedsQuery.forCurrentThread();
        query.setParameter(0, PriberioDiscoverLiveId);
        return query.list();
    }
    
    /**
     * Same pattern again. It filters on PRIBERIO_DISCOVER_POPULAR_ID and caches the built query in
     * priberioDiscover_DiscoverToPopularQuery.
     */
    public java.util.List<PriberioPost> _queryPriberioDiscover_DiscoverToPopular(long PriberioDiscoverPopularId) {
        synchronized (this) {
            if (priberioDiscover_DiscoverToPopularQuery == null) {
                QueryBuilder<PriberioPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioDiscoverPopularId.eq(null));
                priberioDiscover_DiscoverToPopularQuery = queryBuilder.build();
            }
        }
        Query<PriberioPost> query = priberioDiscover_DiscoverToPopularQuery.forCurrentThread();
        query.setParameter(0, PriberioDiscoverPopularId);
        return query.list();
    }

    /**
     * Builds (once) the SELECT that joins the one-to-one related entities.
    */
    protected String getSelectDeep() {
        // Built on the first call and kept in selectDeep. It reads daoSession to reach the other
        // DAOs, so it needs the two-argument constructor.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column blocks are listed in the fixed order T, T0, T1, T2, T3, each with all of its
            // DAO's columns. loadCurrentDeep walks the cursor in exactly this order and these
            // sizes, so adding or reordering a join here means changing its offsets as well.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPriberioCityDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPriberioUserDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPriberioPlaceDao().getAllColumns());
            builder.append(',');
            // A self-join: T3 is a second copy of PRIBERIO_POST, and its columns duplicate T's names.
            // Unaliased column references in appended SQL would therefore be ambiguous.
            SqlUtils.appendColumns(builder, "T3", daoSession.getPriberioPostDao().getAllColumns());
            // The main table gets the alias T. loadDeep qualifies its key test with T, and where
            // clauses passed to queryDeep have to use T for this post's own columns.
            builder.append(" FROM PRIBERIO_POST T");
    
            // Join loading related entities
            builder.append(" LEFT JOIN PRIBERIO_CITY T0"); // for "priberioCityToPriberioPost"
            // Each join is a LEFT JOIN, so a post keeps its row even when its relation id matches
            // no _id in the other table. That table's columns are then all NULL in the result.
            builder.append(" ON T.'PRIBERIO_CITY_ONE_TO_ONE_REL_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_USER T1"); // for "priberioUserToPriberioPostFeed"
            builder.append(" ON T.'PRIBERIO_USER_ONE_TO_ONE_REL_ID'=T1.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_PLACE T2"); // for "priberioPlaceToPriberioPost"
            builder.append(" ON T.'PRIBERIO_PLACE_ONE_TO_ONE_REL_ID'=T2.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_POST T3"); // for "priberioPostToPriberioPost"
            builder.append(" ON T.'PRIBERIO_POST_ONE_TO_ONE_REL_ID'=T3.'_id'");
    
            // The trailing space lets callers append a WHERE or any other clause directly, as
            // loadDeep and queryDeep do, without it running into the last join condition.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Splits one joined row back into objects: the main post from the first block, then one
     * related object per join, each read at a running offset. lock goes to loadCurrent for the
     * main post only. loadDeep passes true, while loadAllDeepFromCursor passes false because it
     * already holds the identity scope lock.
     */
    protected PriberioPost loadCurrentDeep(Cursor cursor, boolean lock) {
        PriberioPost entity = loadCurrent(cursor, 0, lock);
        // getAllColumns has 47 entries here, so the city block starts at cursor index 47. The user
        // block starts at 47 plus the city DAO's column count, and so on.
        int offset = getAllColumns().length;
    
        // Only a non-null result is set, so a post whose join found no city keeps whatever
        // relation the entity already held instead of having it set to null.
        PriberioCity priberioCityToPriberioPost = loadCurrentOther(daoSession.getPriberioCityDao(), cursor, offset);
         if(priberioCityToPriberioPost != null) {
            entity.setPriberioCityToPriberioPost(priberioCityToPriberioPost);
        }
        // Advances past the whole city block whether or not a city was found, because every joined
        // row carries every column of every block.
        offset += daoSession.getPriberioCityDao().getAllColumns().length;
    
        PriberioUser priberioUserToPriberioPostFeed = loadCurrentOther(daoSession.getPriberioUserDao(), cursor, offset);
         if(priberioUserToPriberioPostFeed != null) {
            entity.setPriberioUserToPriberioPostFeed(priberioUserToPriberioPostFeed);
        }
        offset += daoSession.getPriberioUserDao().getAllColumns().length;
    
        PriberioPlace priberioPlaceToPriberioPost = loadCurrentOther(daoSession.getPriberioPlaceDao(), cursor, offset);
         if(priberioPlaceToPriberioPost != null) {
            entity.setPriberioPlaceToPriberioPost(priberioPlaceToPriberioPost);
        }
        offset += daoSession.getPriberioPlaceDao().getAllColumns().length;
    
        // The related post is read from the T3 block of the same table through the session's
        // PriberioPostDao. No offset advance follows because it is the last block.
        PriberioPost priberioPostToPriberioPost = loadCurrentOther(daoSession.getPriberioPostDao(), cursor, offset);
         if(priberioPostToPriberioPost != null) {
            entity.setPriberioPostToPriberioPost(priberioPostToPriberioPost);
        }

        return entity;    
    }
    
    /**
     * Loads one post and its four joined relations by primary key. It returns null for a null key
     * or when no row matches.
     */
    public PriberioPost loadDeep(Long key) {
        // Makes the base class throw unless the table has exactly one primary-key column, because
        // the WHERE clause below binds a single key value.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        // appendColumnsEqValue adds an equality test with a ? for the key column, qualified by T
        // so it refers to this post's _id and not to T3's.
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes its arguments as strings, so the key is passed as decimal text. For
        // example, 42 becomes "42", which SQLite compares against the integer _id column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // moveToFirst returns false when no row matched, and the method then returns null. The
            // finally block still closes the cursor.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // A key lookup is expected to give one row, so a second row raises
                // IllegalStateException with the full count, for example "count was 2".
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity scope lock is held on this path.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the early null return and the exception
            // above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PriberioPost objects. */
    public List<PriberioPost> loadAllDeepFromCursor(Cursor cursor) {
        // getCount sizes the list up front, so it never grows while rows are read. This method
        // leaves the cursor open; loadDeepAllAndCloseCursor is the variant that closes it.
        int count = cursor.getCount();
        List<PriberioPost> list = new ArrayList<PriberioPost>(count);
        
        // An empty cursor makes moveToFirst false, and the empty list is returned without touching
        // the identity scope.
        if (cursor.moveToFirst()) {
            // When there is an identity scope, its lock is taken once for the whole loop and room
            // is reserved for count entries, rather than locking for each row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passes lock false because the scope lock, when there is one, is already held
                    // by this method.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws, so later
                // loads are not left waiting on it.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, also when reading throws. The returned list already holds
     * every row as an object, so it does not depend on the cursor.
     */
    protected List<PriberioPost> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PriberioPost> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep select's trailing space. It must begin with
        // its own keyword, for example "WHERE T.'TITLE'=?", and use T for this post's columns. The
        // selectionArg values fill its ? marks in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    /**
     * Properties of entity PriberioPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {

    /**
     * Each Property's first argument is its column index, which must equal the offset readEntity
     * reads and the position in createTable. Id is the only property marked as primary key, with
     * column _id.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property CommentsCount = new Property(1, Long.class, "commentsCount", false, "COMMENTS_COUNT");
    public final static Property ViewsCount = new Property(2, Long.class, "viewsCount", false, "VIEWS_COUNT");
    public final static Property ResponseToId = new Property(3, Long.class, "responseToId", false, "RESPONSE_TO_ID");
    public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
    public final static Property ThumbUrl = new Property(5, String.class, "thumbUrl", false, "THUMB_URL");
    /**
     * Boolean properties map to INTEGER columns that hold 1 or 0.
     */
    public final static Property IsFavorited = new Property(6, Boolean.class, "isFavorited", false, "IS_FAVORITED");
    public final static Property IsLoved = new Property(7, Boolean.class, "isLoved", false, "IS_LOVED");
    public final static Property IsLive = new Property(8, Boolean.class, "isLive", false, "IS_LIVE");
    public final static Property IsRepostedByMe = new Property(9, Boolean.class, "isRepostedByMe", false, "IS_REPOSTED_BY_ME");
    public final static Property LovesCount = new Property(10, Long.class, "lovesCount", false, "LOVES_COUNT");
    public final static Property Width = new Property(11, Integer.class, "width", false, "WIDTH");
    public final static Property Heigth = new Property(12, Integer.class, "heigth", false, "HEIGTH");
    /**
     * Date properties map to INTEGER columns that hold epoch milliseconds.
     */
    public final static Property CreatedDate = new Property(13, java.util.Date.class, "createdDate", false, "CREATED_DATE");
    public final static Property UpdatedTime = new Property(14, java.util.Date.class, "updatedTime", false, "UPDATED_TIME");
    public final static Property Offending = new Property(15, Boolean.class, "offending", false, "OFFENDING");
    public final static Property IsVideo = new Property(16, Boolean.class, "isVideo", false, "IS_VIDEO");
    public final static Property HighResVidUrl = new Property(17, String.class, "highResVidUrl", false, "HIGH_RES_VID_URL");
    public final static Property LowResVidUrl = new Property(18, String.class, "lowResVidUrl", false, "LOW_RES_VID_URL");
    public final static Property RepostersCount = new Property(19, Integer.class, "repostersCount", false, "REPOSTERS_COUNT");
    public final static Property VideoThumbsCount = new Property(20, Integer.class, "videoThumbsCount", false, "VIDEO_THUMBS_COUNT");
    public final static Property Type = new Property(21, String.class, "type", false, "TYPE");
    public final static Property LiveBroadcastConsumeRtspUrl = new Property(22, String.class, "liveBroadcastConsumeRtspUrl", false, "LIVE_BROADCAST_CONSUME_RTSP_URL");
    public final static Property LiveBroadcastConsumeHlsUrl = new Property(23, String.class, "liveBroadcastConsumeHlsUrl", false, "LIVE_BROADCAST_CONSUME_HLS_URL");
    public final static Property LiveBroadcastCreateUrl = new Property(24, String.class, "liveBroadcastCreateUrl", false, "LIVE_BROADCAST_CREATE_URL");
    public final static Property LiveBroadcastPubSubServiceUrl = new Property(25, String.class, "liveBroadcastPubSubServiceUrl", false, "LIVE_BROADCAST_PUB_SUB_SERVICE_URL");
    public final static Property LiveBroadcastPubSubNode = new Property(26, String.class, "liveBroadcastPubSubNode", false, "LIVE_BROADCAST_PUB_SUB_NODE");
    public final static Property LiveBroadcastPubSubHost = new Property(27, String.class, "liveBroadcastPubSubHost", false, "LIVE_BROADCAST_PUB_SUB_HOST");
    public final static Property PartnerActionText = new Property(28, String.class, "partnerActionText", false, "PARTNER_ACTION_TEXT");
    public final static Property PartnerTargetUrl = new Property(29, String.class, "partnerTargetUrl", false, "PARTNER_TARGET_URL");
    public final static Property PartnerAndroidUrl = new Property(30, String.class, "partnerAndroidUrl", false, "PARTNER_ANDROID_URL");
    public final static Property DurationInSeconds = new Property(31, Integer.class, "durationInSeconds", false, "DURATION_IN_SECONDS");
    public final static Property IsRepeat = new Property(32, Boolean.class, "isRepeat", false, "IS_REPEAT");
    /**
     * Relation ids are typed long.class rather than a wrapper, matching their NOT NULL columns and
     * the insert and update bindings that never skip them.
     */
    public final static Property PriberioCityOneToOneRelId = new Property(33, long.class, "PriberioCityOneToOneRelId", false, "PRIBERIO_CITY_ONE_TO_ONE_REL_ID");
    public final static Property PriberioUserOneToOneRelId = new Property(34, long.class, "PriberioUserOneToOneRelId", false, "PRIBERIO_USER_ONE_TO_ONE_REL_ID");
    public final static Property PriberioPlaceOneToOneRelId = new Property(35, long.class, "PriberioPlaceOneToOneRelId", false, "PRIBERIO_PLACE_ONE_TO_ONE_REL_ID");
    public final static Property PriberioPostOneToOneRelId = new Property(36, long.class, "PriberioPostOneToOneRelId", false, "PRIBERIO_POST_ONE_TO_ONE_REL_ID");
    public final static Property PriberioMeFeedOneToManyRelId = new Property(37, long.class, "PriberioMeFeedOneToManyRelId", false, "PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID");
    public final static Property PriberioCityOneToManyRelId = new Property(38, long.class, "PriberioCityOneToManyRelId", false, "PRIBERIO_CITY_ONE_TO_MANY_REL_ID");
    public final static Property PriberioPlaceOneToManyRelId = new Property(39, long.class, "PriberioPlaceOneToManyRelId", false, "PRIBERIO_PLACE_ONE_TO_MANY_REL_ID");
    public final static Property PriberioUserOneToManyRelId = new Property(40, long.class, "PriberioUserOneToManyRelId", false, "PRIBERIO_USER_ONE_TO_MANY_REL_ID");
    /**
     * These properties are the keys the relation query methods in PriberioPostDao filter on, each through
     * eq with a parameter set per call.
     */
    public final static Property PriberioMemeToFavoritePostsId = new Property(41, long.class, "PriberioMemeToFavoritePostsId", false, "PRIBERIO_MEME_TO_FAVORITE_POSTS_ID");
    public final static Property PriberioMemeToOwnPostsId = new Property(42, long.class, "PriberioMemeToOwnPostsId", false, "PRIBERIO_MEME_TO_OWN_POSTS_ID");
    public final static Property PriberioMemeToLovedPosts = new Property(43, long.class, "PriberioMemeToLovedPosts", false, "PRIBERIO_MEME_TO_LOVED_POSTS");
    public final static Property PriberioMemeToRepostPostsId = new Property(44, long.class, "PriberioMemeToRepostPostsId", false, "PRIBERIO_MEME_TO_REPOST_POSTS_ID");
    public final static Property PriberioDiscoverLiveId = new Property(45, long.class, "PriberioDiscoverLiveId", false, "PRIBERIO_DISCOVER_LIVE_ID");
    public final static Property PriberioDiscoverPopularId = new Property(46, long.class, "PriberioDiscoverPopularId", false, "PRIBERIO_DISCOVER_POPULAR_ID");
    }

}
