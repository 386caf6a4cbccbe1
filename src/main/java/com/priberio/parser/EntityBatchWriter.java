package com.priberio.parser;

import com.priberio.log.ErrorLogger;
import com.priberio.scheme.CommentJoinMentionedUser;
import com.priberio.scheme.PriberioCategory;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioCountry;
import com.priberio.scheme.PriberioHashtagCampaign;
import com.priberio.scheme.PriberioNotification;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostAggregation;
import com.priberio.scheme.PriberioPostJoinChannel;
import com.priberio.scheme.PriberioUser;
import com.priberio.scheme.PriberioVideoGalleryItem;
import com.priberio.scheme.NotificationJoinUser;
import com.priberio.scheme.PostAggregationJoinPost;
import com.priberio.scheme.PostJoinMentionedUser;
import com.priberio.sync.ChannelSync;
import com.priberio.sync.CitySync;
import com.priberio.sync.CommentMentionedUserSync;
import com.priberio.sync.CommentSync;
import com.priberio.sync.ConfigSync;
import com.priberio.sync.NoMergeSync;
import com.priberio.sync.NotificationSync;
import com.priberio.sync.NotificationUserSync;
import com.priberio.sync.PostAggregationJoinPostSync;
import com.priberio.sync.PostAggregationSync;
import com.priberio.sync.PostJoinChannelSync;
import com.priberio.sync.PostJoinMentionedUserSync;
import com.priberio.sync.PostSync;
import com.priberio.sync.ReactionSync;
import com.priberio.sync.SettingSync;
import com.priberio.sync.UserSync;
import com.priberio.sync.VideoGalleryItemSync;

import java.util.List;

/**
 * Writes parsed entity lists to the database through their sync classes. The parsers use it as a
 * base class.
 */
public class EntityBatchWriter {

    /**
     * Any list may be null or empty and is then skipped. The lists are written in a fixed order,
     * so reordering changes which rows already exist when later syncs run.
     */
    public static void insertEntities(List<PriberioPost> originals, List<PriberioCategory> categories,
            List<PriberioChannel> channels, List<PriberioHashtagCampaign> hashtagCampaigns, List<PriberioCity> cities,
            List<PriberioCountry> countries, List<PriberioPlace> places, List<PriberioUser> users, List<PriberioPost> posts,
            List<PriberioPostAggregation> postsAggregations, List<PostAggregationJoinPost> postAggregationsPosts,
            List<PriberioPostJoinChannel> postJoinChannels, List<NotificationJoinUser> notificationsUsers,
            List<PriberioVideoGalleryItem> postsVideoGalleryItems, List<PriberioComment> comments, List<PriberioNotification> notifications,
            List<PostJoinMentionedUser> postJoinMentionedUsers, List<CommentJoinMentionedUser> commentJoinMentionedUsers) {
        // New sync objects are created on every call; none are kept between calls.
        NoMergeSync categorySync = new NoMergeSync();
        SettingSync campaignSync = new SettingSync();
        ChannelSync channelSync = new ChannelSync();
        PostSync postSync = new PostSync();
        CitySync citySync = new CitySync();
        ConfigSync countrySync = new ConfigSync();
        ReactionSync placeSync = new ReactionSync();
        UserSync userSync = new UserSync();
        PostAggregationSync postsAggregationSync = new PostAggregationSync();
        PostAggregationJoinPostSync postsAggregationPostsSync = new PostAggregationJoinPostSync();
        NotificationUserSync notificationUserSync = new NotificationUserSync();
        PostJoinChannelSync postJoinChannelSync = new PostJoinChannelSync();
        VideoGalleryItemSync postVideoGalleryItemSync = new VideoGalleryItemSync();
        CommentSync commentSync = new CommentSync();
        NotificationSync notificationSync = new NotificationSync();
        PostJoinMentionedUserSync postJoinMentionedUserSync = new PostJoinMentionedUserSync();
        CommentMentionedUserSync commentJoinMentionedUserSync = new CommentMentionedUserSync();

        // One try covers every insert. An exception skips all later lists and is logged.
        try {
            if (comments != null && !comments.isEmpty()) {
                commentSync.insertAll(comments, "adding comments");
            }

            if (postsVideoGalleryItems != null && !postsVideoGalleryItems.isEmpty()) {
                postVideoGalleryItemSync.insertAll(postsVideoGalleryItems, "adding new view photo gallery");
            }

            if (notificationsUsers != null && !notificationsUsers.isEmpty()) {
                notificationUserSync.insertAll(notificationsUsers, "adding notification join users page");
            }

            if (categories != null && !categories.isEmpty()) {
                categorySync.insertAll(categories, "adding categories");
            }

            if (hashtagCampaigns != null && !hashtagCampaigns.isEmpty()) {
                campaignSync.insertAll(hashtagCampaigns, "adding hashtag campaigns");
            }

            if (channels != null && !channels.isEmpty()) {
                channelSync.insertAll(channels, "adding postsChannels");
            }

            if (originals != null && !originals.isEmpty()) {
                postSync.insertAll(originals, "adding originalsOfReposts");
            }

            if (cities != null && !cities.isEmpty()) {
                citySync.insertAll(cities, "adding postsCities");
            }

            if (countries != null && !countries.isEmpty()) {
                countrySync.insertAll(countries, "adding postsCountries");
            }

            if (places != null && !places.isEmpty()) {
                placeSync.insertAll(places, "adding postsPlaces");
            }

            if (users != null && !users.isEmpty()) {
                userSync.insertAll(users, "adding postsUsers");
            }

            if (postsAggregations != null && !postsAggregations.isEmpty()) {
                postsAggregationSync.insertAll(postsAggregations, "adding postsAggregations");
            }

            if (posts != null && !posts.isEmpty()) {
                postSync.insertAll(posts, "adding categories");
            }

            if (postAggregationsPosts != null && !postAggregationsPosts.isEmpty()) {
                postsAggregationPostsSync.insertAll(postAggregationsPosts,
                        "adding postJoinPostAggregations");
            }

            if (posts != null && !posts.isEmpty()) {
                postSync.insertAll(posts, "adding posts");
            }

            if (postJoinChannels != null && !postJoinChannels.isEmpty()) {
                postJoinChannelSync.insertAll(postJoinChannels, "adding priberioPostJoinChannels");
            }

            if (notifications != null && !notifications.isEmpty()) {
                notificationSync.insertAll(notifications, "inserting new page of notifications");
            }

            if (postJoinMentionedUsers != null && !postJoinMentionedUsers.isEmpty()) {
                postJoinMentionedUserSync.insertAll(postJoinMentionedUsers,
                        "adding post join mentioned users entities");
            }

            if (commentJoinMentionedUsers != null && !commentJoinMentionedUsers.isEmpty()) {
                commentJoinMentionedUserSync.insertAll(commentJoinMentionedUsers,
                        "adding comment join mentioned users entities");
            }
        } catch (Exception e) {
            ErrorLogger.logError("EntityBatchWriter", "error while inserting entities", e);
        }

    }

    /**
     * Joins two arrays. If one side is null or empty, the other array is returned as it is, not
     * copied. Examples: {"a"} and {"b","c"} give {"a","b","c"}; null and {"b"} give that same
     * {"b"} array; two nulls give null.
     */
    public static String[] concatArrays(String[] a, String[] b) {
        if (a != null && a.length != 0 && b != null && b.length != 0) {
            // The result length is the sum of both lengths, e.g. 1 + 2 = 3. b is copied starting
            // at index a.length.
            String[] result = new String[a.length + b.length];
            System.arraycopy(a, 0, result, 0, a.length);
            System.arraycopy(b, 0, result, a.length, b.length);
            return result;

        } else if (a != null && a.length != 0) {
            return a;

        } else {
            return b;
        }
    }

}
