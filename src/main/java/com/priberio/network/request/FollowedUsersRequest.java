/*
 * Lists the users the current user follows, using me/followed_users, optionally filtered by a
 * search string. Returns a UserPageResponse that carries the query back with the parsed users.
 * Page size comes from the ME_FOLLOWED_USERS loader. The search constructor adds the query as q
 * before sending.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.parser.UserParser;
import com.priberio.ui.binding.FeedType;

public final class FollowedUsersRequest extends PagedRequest<UserPageResponse> {

    private String query;

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseFollowedUsers(json);
    }

    public FollowedUsersRequest(Callback<UserPageResponse> callback) {
        super(callback);
        execute();
    }

    public FollowedUsersRequest(Callback<UserPageResponse> callback, String value) {
        super(callback);
        // The query is sent as q and also kept, so the parsed page reports which search it
        // answers.
        this.params.put("q", value);
        this.query = value;
        execute();
    }

    public FollowedUsersRequest(Callback<UserPageResponse> callback, long sinceId) {
        // As with the channel list, sinceId here is the scroll key and is sent as lowest_id.
        super(callback, sinceId, true);
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/followed_users";
    }

    @Override
    protected final int pageSize() {
        feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.ME_FOLLOWED_USERS);
        return feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage;
    }

    private UserPageResponse parseFollowedUsers(JsonObjectWrapper json) {
        if (json != null) {
            try {
                // A payload that is absent or unparsable returns null silently.
                return new UserPageResponse(UserParser.parseUsers(json.getArray("payload"), new FeedPageKey(com.priberio.global.feed.FeedType.ME_FOLLOWED_USERS_LIST)), this.query);
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
