/*
 * Fetches the current user's followers from me/followers. The caller can search by name, continue
 * below a given id, or add the for_showto flag. Unlike the paged requests, this class builds its
 * own paging parameters and sends the request during construction. Parsing separates three
 * outcomes: a payload of users, a success key without a payload, and neither. In each case the
 * query is echoed in nextCursor.
 */
package com.priberio.network.request;

import android.text.TextUtils;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.parser.UserParser;
import com.priberio.ui.binding.FeedType;

public final class FollowersRequest extends NetworkRequest<UserPageResponse> {

    private String query;

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseFollowers(json);
    }

    public FollowersRequest(Callback<UserPageResponse> callback, long sinceId, String query, boolean showTo) {
        super(callback);
        this.query = query;
        // -1 means start from the top. Any other id is sent as lowest_id.
        if (sinceId != -1) {
            this.params.put("lowest_id", String.valueOf(sinceId));
        }
        // A null query and an empty query both leave q out.
        if (!TextUtils.isEmpty(query)) {
            this.params.put("q", query);
        }
        if (showTo) {
            this.params.put("for_showto", "1");
        }
        feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.ME_FOLLOWERS);
        this.params.put("max_per_page", String.valueOf(feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage));
        execute();
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/followers";
    }

    private UserPageResponse parseFollowers(JsonObjectWrapper json) {
        UserPageResponse upResponse = null;
        if (json != null) {
            try {
                // Order matters: a payload is checked before success, so a reply with both keys
                // yields the parsed users.
                if (json.has("payload")) {
                    upResponse = new UserPageResponse(UserParser.parseUsers(json.getArray("payload"), new FeedPageKey(com.priberio.global.feed.FeedType.ME_FOLLOWERS_LIST)));
                } else if (json.has("success")) {
                    upResponse = new UserPageResponse(Boolean.valueOf(true));
                } else {
                    upResponse = new UserPageResponse(Boolean.valueOf(false));
                }
                // nextCursor is set to the search query, which may be null, rather than to a
                // paging id.
                upResponse.nextCursor = this.query;
            } catch (Exception ex) {
                ErrorLogger.logError("GetMeFollowersRequest", ex.getMessage());
            }
        }
        return upResponse;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
