package com.priberio.scheme;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * Properties of entity PriberioUser.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class PriberioUserDao$Properties {
        /**
         * The first argument is the 0-based ordinal. It equals the cursor offset within this
         * entity's block, and one less than the insert bind position. Only Id is flagged as the
         * primary key. It maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Firstname = new Property(2, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "lastname", false, "LASTNAME");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property Location = new Property(5, String.class, "location", false, "LOCATION");
        /**
         * Birthday is declared as Date but stored in an INTEGER column as epoch milliseconds.
         * Query values are therefore compared against milliseconds.
         */
        public final static Property Birthday = new Property(6, Date.class, "birthday", false, "BIRTHDAY");
        /**
         * Declared Integer rather than Boolean, so values other than 0 and 1 round-trip unchanged.
         */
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
         * The primitive long.class marks the six NOT NULL relation columns. The wrapper types
         * above mark columns that may hold NULL.
         */
        public final static Property PriberioChannelOneToOneRelId = new Property(27, long.class, "PriberioChannelOneToOneRelId", false, "PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID");
        public final static Property PriberioMemeToSubscribedUsers = new Property(28, long.class, "PriberioMemeToSubscribedUsers", false, "PRIBERIO_MEME_TO_SUBSCRIBED_USERS");
        public final static Property PriberioMemeToFollowedUsers = new Property(29, long.class, "PriberioMemeToFollowedUsers", false, "PRIBERIO_MEME_TO_FOLLOWED_USERS");
        public final static Property PriberioMemeToFollowers = new Property(30, long.class, "PriberioMemeToFollowers", false, "PRIBERIO_MEME_TO_FOLLOWERS");
        public final static Property PriberioDiscoverOneToManyRelId = new Property(31, long.class, "PriberioDiscoverOneToManyRelId", false, "PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID");
        public final static Property PriberioConversationOneToManyRelId = new Property(32, long.class, "PriberioConversationOneToManyRelId", false, "PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID");
}
