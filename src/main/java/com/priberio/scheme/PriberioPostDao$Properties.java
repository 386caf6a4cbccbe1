package com.priberio.scheme;

import de.greenrobot.dao.Property;

/**
 * Properties of entity PriberioPost.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class PriberioPostDao$Properties {

/**
 * The first argument is the column ordinal and must equal this column's position in createTable
 * and its cursor offset in readEntity. The true flag marks _id as the primary key.
 */
public final static Property Id = new Property(0, Long.class, "id", true, "_id");
public final static Property CommentsCount = new Property(1, Long.class, "commentsCount", false, "COMMENTS_COUNT");
public final static Property ViewsCount = new Property(2, Long.class, "viewsCount", false, "VIEWS_COUNT");
public final static Property ResponseToId = new Property(3, Long.class, "responseToId", false, "RESPONSE_TO_ID");
public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
public final static Property ThumbUrl = new Property(5, String.class, "thumbUrl", false, "THUMB_URL");
public final static Property IsFavorited = new Property(6, Boolean.class, "isFavorited", false, "IS_FAVORITED");
public final static Property IsLoved = new Property(7, Boolean.class, "isLoved", false, "IS_LOVED");
public final static Property IsLive = new Property(8, Boolean.class, "isLive", false, "IS_LIVE");
public final static Property IsRepostedByMe = new Property(9, Boolean.class, "isRepostedByMe", false, "IS_REPOSTED_BY_ME");
public final static Property LovesCount = new Property(10, Long.class, "lovesCount", false, "LOVES_COUNT");
public final static Property Width = new Property(11, Integer.class, "width", false, "WIDTH");
/**
 * The property and column names are spelled HEIGTH and must stay matched to the HEIGTH column in
 * createTable.
 */
public final static Property Heigth = new Property(12, Integer.class, "heigth", false, "HEIGTH");
public final static Property CreatedDate = new Property(13, java.util.Date.class, "createdDate", false, "CREATED_DATE");
/**
 * UpdatedTime is stored as epoch milliseconds in an INTEGER column, like CreatedDate.
 */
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
 * The relation id properties from here on use long.class rather than Long.class. This matches
 * their NOT NULL columns, and the DAO binds and reads them without null checks.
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
/**
 * The property and column name carry no Id suffix, unlike their neighbours. Queries must use this
 * exact name.
 */
public final static Property PriberioMemeToLovedPosts = new Property(43, long.class, "PriberioMemeToLovedPosts", false, "PRIBERIO_MEME_TO_LOVED_POSTS");
public final static Property PriberioMemeToRepostPostsId = new Property(44, long.class, "PriberioMemeToRepostPostsId", false, "PRIBERIO_MEME_TO_REPOST_POSTS_ID");
public final static Property PriberioDiscoverLiveId = new Property(45, long.class, "PriberioDiscoverLiveId", false, "PRIBERIO_DISCOVER_LIVE_ID");
/**
 * Last ordinal, 46. A new column takes ordinal 47 here and must be added at the matching position
 * in createTable, both bind methods and both readEntity methods.
 */
public final static Property PriberioDiscoverPopularId = new Property(46, long.class, "PriberioDiscoverPopularId", false, "PRIBERIO_DISCOVER_POPULAR_ID");
}
