package com.priberio.scheme;

import de.greenrobot.dao.Property;

/**
 * Properties of entity PriberioChannel.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class PriberioChannelDao$Properties {
	/**
	 * The first argument is the column's position in createTable and in cursor reads. Boxed types
	 * mark nullable columns.
	 */
	public static final Property Id = new Property(0, Long.class, "id", true,
			"_id");
	public static final Property IsPostsListInvalidate = new Property(1,
			Boolean.class, "isPostsListInvalidate", false,
			"IS_POSTS_LIST_INVALIDATE");
	public static final Property Name = new Property(2, String.class, "name",
			false, "NAME");
	public static final Property FollowersCount = new Property(3, Long.class,
			"followersCount", false, "FOLLOWERS_COUNT");
	public static final Property PostsCount = new Property(4, Long.class,
			"postsCount", false, "POSTS_COUNT");
	public static final Property IsFollowed = new Property(5, Boolean.class,
			"isFollowed", false, "IS_FOLLOWED");
	public static final Property PostsLastModified = new Property(6,
			Long.class, "postsLastModified", false, "POSTS_LAST_MODIFIED");
	public static final Property IsBranded = new Property(7, Boolean.class,
			"isBranded", false, "IS_BRANDED");
	public static final Property ChannelCover = new Property(8, String.class,
			"channelCover", false, "CHANNEL_COVER");
	/**
	 * long.class marks the NOT NULL relation columns, which the DAO binds and reads without null
	 * handling.
	 */
	public static final Property PriberioCategoryOneToOneRelId = new Property(9,
			long.class, "PriberioCategoryOneToOneRelId", false,
			"PRIBERIO_CATEGORY_ONE_TO_ONE_REL_ID");
	public static final Property PriberioHashtagCampaignOneToOneRelId = new Property(
			10, long.class, "PriberioHashtagCampaignOneToOneRelId", false,
			"PRIBERIO_HASHTAG_CAMPAIGN_ONE_TO_ONE_REL_ID");
	public static final Property PriberioImageTransformOneToManyRelId = new Property(
			11, long.class, "PriberioImageTransformOneToManyRelId", false,
			"PRIBERIO_IMAGE_TRANSFORM_ONE_TO_MANY_REL_ID");
	public static final Property PriberioMeOneToManyRelId = new Property(12,
			long.class, "PriberioMeOneToManyRelId", false,
			"PRIBERIO_ME_ONE_TO_MANY_REL_ID");
	public static final Property PriberioDiscoverOneToManyRelId = new Property(13,
			long.class, "PriberioDiscoverOneToManyRelId", false,
			"PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID");
	public static final Property PriberioCommentcommentToChannelsId = new Property(
			14, long.class, "PriberioCommentcommentToChannelsId", false,
			"PRIBERIO_COMMENTCOMMENT_TO_CHANNELS_ID");
}
