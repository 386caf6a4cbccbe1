/*
 * Maps a notification pattern key to the string resource id used to present it, matching
 * case-insensitively and returning 0 when no resource applies. Several keys share one resource.
 * Two filter keys resolve only on newer platform versions.
 */
package com.priberio.util2;

import android.os.Build;
import android.text.TextUtils;

import com.priberio.R;

import java.util.Locale;

public final class NotificationPatternMapper {

    /**
     * Null, empty and unrecognised patterns all return 0, so a zero result means no match.
     */
    public static int getNotificationPatternResource(String pattern) {
        // Zero is kept as the result whenever no branch assigns an id.
        int id = 0;
        if (!TextUtils.isEmpty(pattern)) {
            // Lowercasing with Locale.US keeps matching independent of the device locale. Under a
            // Turkish default locale, "SHARE_CITY" would lowercase with a dotless i and miss its
            // branch.
            pattern = pattern.toLowerCase(Locale.US);
            if ("upgrade".equals(pattern)) {
                id = R.string.notification_pattern_upgrade;
            } else if ("create_media_repost".equals(pattern)) {
                id = R.string.notification_pattern_create_media_repost;
            } else if ("create_post_repost".equals(pattern)) {
                id = R.string.notification_pattern_create_post_repost;
            } else if ("comment".equals(pattern)) {
                id = R.string.notification_pattern_comment;
            } else if ("also_comment".equals(pattern)) {
                id = R.string.notification_pattern_also_comment;
            } else if ("follow_user".equals(pattern)) {
                id = R.string.notification_pattern_follow_user;
            } else if ("favorite".equals(pattern)) {
                id = R.string.notification_pattern_favorite;
            } else if ("suggest_tag".equals(pattern)) {
                id = R.string.notification_pattern_suggest_tag;
            } else if ("love".equals(pattern)) {
                id = R.string.notification_pattern_love;
            } else if ("share_media".equals(pattern)) {
                // All six share_* keys resolve to the same share_subject resource, so the returned
                // id does not depend on what kind of item was shared.
                id = R.string.notification_pattern_share_subject;
            } else if ("share_post".equals(pattern)) {
                id = R.string.notification_pattern_share_subject;
            } else if ("share_channel".equals(pattern)) {
                id = R.string.notification_pattern_share_subject;
            } else if ("share_city".equals(pattern)) {
                id = R.string.notification_pattern_share_subject;
            } else if ("share_place".equals(pattern)) {
                id = R.string.notification_pattern_share_subject;
            } else if ("share_user".equals(pattern)) {
                id = R.string.notification_pattern_share_subject;
            } else if ("friend_joined".equals(pattern)) {
                id = R.string.notification_pattern_friend_joined;
            } else if ("follow_request".equals(pattern)) {
                id = R.string.notification_pattern_follow_request;
            } else if ("follow_approved".equals(pattern)) {
                id = R.string.notification_pattern_follow_approved;
            } else if ("channel_open".equals(pattern)) {
                id = R.string.notification_pattern_channel_open;
            } else if ("media_mention".equals(pattern)) {
                // Media mentions and post mentions share one resource, while comment mentions have
                // their own.
                id = R.string.notification_pattern_mention;
            } else if ("post_mention".equals(pattern)) {
                id = R.string.notification_pattern_mention;
            } else if ("comment_mention".equals(pattern)) {
                id = R.string.notification_pattern_comment_mention;
            } else if ("watch_request_added".equals(pattern)) {
                id = R.string.notification_pattern_watch_request_added;
            } else if ("watch_request_approved".equals(pattern)) {
                id = R.string.notification_pattern_watch_request_approved;
            } else if ("manager_added".equals(pattern)) {
                id = R.string.notification_pattern_manager_added;
            } else if ("added_postauthorized_user".equals(pattern)) {
                id = R.string.notification_pattern_added_postauthorized_user;
            } else if ("follow_channel".equals(pattern)) {
                id = R.string.notification_pattern_follow_channel;
            } else if ("media_featured".equals(pattern)) {
                // The featured, published and delete patterns each map their media and post
                // variants to a single resource.
                id = R.string.notification_pattern_featured;
            } else if ("post_featured".equals(pattern)) {
                id = R.string.notification_pattern_featured;
            } else if ("create_media".equals(pattern)) {
                id = R.string.notification_pattern_published;
            } else if ("create_post".equals(pattern)) {
                id = R.string.notification_pattern_published;
            } else if ("post_to_channel".equals(pattern)) {
                id = R.string.notification_pattern_post_to_channel;
            } else if ("promo".equals(pattern)) {
                id = R.string.notification_pattern_promo;
            } else if ("delete_media".equals(pattern)) {
                id = R.string.notification_pattern_delete;
            } else if ("delete_post".equals(pattern)) {
                id = R.string.notification_pattern_delete;
            } else if ("show_to_all".equals(pattern)) {
                id = R.string.notification_pattern_show_to_all;
            } else if ("create_media_live".equals(pattern)) {
                id = R.string.notification_pattern_create_media_live;
            } else if ("create_repost_subs".equals(pattern)) {
                id = R.string.notification_pattern_create_repost_subs;
            } else {
                // Reached only for keys not matched above. SDK_INT above GINGERBREAD_MR1 means API
                // level 11 or later, so on older devices both filter keys fall through and return
                // 0.
                boolean isHoneycombVersion = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
                if ("follow_channel_filter".equals(pattern) && isHoneycombVersion) {
                    id = R.string.notification_pattern_follow_channel_filter;
                } else if ("new_follow_filter".equals(pattern) && isHoneycombVersion) {
                    id = R.string.notification_pattern_new_follow_filter;
                }
            }
        }
        // For example, "Follow_Request" becomes "follow_request" and returns
        // notification_pattern_follow_request.
        return id;
    }

}
