/*
 * Fetches the users that the current user subscribes to from me/subscriptions; the constructor
 * starts the call. When the reply has success true, its payload array is parsed into users keyed
 * under ME_SUBSCRIPTIONS and wrapped in a UserListResponse. numTotalResults is copied into
 * totalCount.
 */
package com.priberio.network.request;

import com.priberio.global.feed.FeedType;
import com.priberio.global.FeedPageKey;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserListResponse;
import com.priberio.parser.UserParser;

import android.util.Log;

import org.json.JSONArray;

@SuppressWarnings("rawtypes")
public final class GetMySubscriptionsRequest extends NetworkRequest {
    public GetMySubscriptionsRequest(Callback callback) {
        super(callback);
        execute();
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/subscriptions";
    }

    /**
     * Returns null for a null response or success false. Any exception also leaves it null, and
     * is logged.
     */
    private static UserListResponse parse(JsonObjectWrapper response) {
        UserListResponse usersResponse = null;
        try {
            if (response != null) {
                if (response.getBoolean("success")) {
                    JSONArray payload = response.getArray("payload");
                    FeedPageKey key = new FeedPageKey(FeedType.ME_SUBSCRIPTIONS);
                    usersResponse = new UserListResponse(UserParser.parseUsers(payload, key));
                    // Taken from numTotalResults, not from the number of users parsed.
                    usersResponse.totalCount = response.optInt("numTotalResults");
                }
            }
        } catch (Exception e) {
            // Failures go to the Android log as a warning, not through ErrorLogger.
            Log.w("GetMySubscriptionsRequest", "Failed to parse subscriptions response", e);
        }
        return usersResponse;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper response) {
        return parse(response);
    }
}
