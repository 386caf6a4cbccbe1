package com.priberio.scheme;

import de.greenrobot.dao.Property;

import java.util.Date;

/** 
 * Properties of entity PriberioMe.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class PriberioMeDao$Properties {
	/**
	 * The arguments are ordinal, Java type, property name, primary-key flag and column name. Each
	 * ordinal must equal the column's position in createTable and its offset in readEntity. Only
	 * Id is the primary key, and it maps to column "_id".
	 */
	public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
	public final static Property EmailAddress = new Property(2,
			String.class, "emailAddress", false, "EMAIL_ADDRESS");
	public final static Property Firstname = new Property(3, String.class,
			"firstname", false, "FIRSTNAME");
	public final static Property Lastname = new Property(4, String.class,
			"lastname", false, "LASTNAME");
	public final static Property Gender = new Property(5, String.class,
			"gender", false, "GENDER");
	public final static Property Location = new Property(6, String.class,
			"location", false, "LOCATION");
	public final static Property LargeUserPicUrl = new Property(7,
			String.class, "largeUserPicUrl", false, "LARGE_USER_PIC_URL");
	/**
	 * The column holds INTEGER milliseconds, so query values for this property are compared
	 * against stored milliseconds.
	 */
	public final static Property Birthday = new Property(8, Date.class,
			"birthday", false, "BIRTHDAY");
	/**
	 * The Boolean properties map to INTEGER columns holding 0 or 1, with NULL when unset.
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
	/**
	 * The Long and Integer count and timestamp properties map to INTEGER columns. A NULL column
	 * reads back as null, not zero.
	 */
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
	 * This is the last ordinal, 30. That gives 31 columns, matching the 31 insert placeholders and
	 * offsets 0 to 30 in readEntity.
	 */
	public final static Property SubscribedCount = new Property(30,
			Integer.class, "subscribedCount", false, "SUBSCRIBED_COUNT");
};
