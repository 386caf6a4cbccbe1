/*
 * Loads a page of the users a given user follows from the followed_users endpoint, and parses them
 * into a UserPageResponse. The constructor stores the user id, adds the paging and page-size
 * parameters, and sends the request straight away. Parsing has no page key and returns null for a
 * null response or any error.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.parser.UserParser;
import com.priberio.scheme.PriberioUser;

import java.util.List;

import org.json.JSONArray;

/**
 * 
 * Return a list of users followed by user.
 *
 */
public final class UserFollowedUsersRequest extends NetworkRequest {
	
	private long userId;

	/**
     * Initiate retrieval of the users followed by a user.
     * @param id
     * @param lowestId 
     */
    public UserFollowedUsersRequest(Callback<UserPageResponse> callback, long id, long lowestId) {
        super(callback);
        // This is set before execute() because getUrl puts it in the path.
        this.userId = id;
        // -1 means the first page, and any other value goes out as lowest_id.
        if (lowestId != -1) {
            params.add("lowest_id", String.valueOf(lowestId));
        }

        // The page size is taken from the USER_FOLLOWED_USERS loader if present, and from
        // AppConfig.maxPostsPerPage if not.
        feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.USER_FOLLOWED_USERS);
		params.add("max_per_page", String.valueOf((feedLoader != null) ? feedLoader.getPageSize() :
					AppConfig.maxPostsPerPage));
        execute();
    }

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "user/" + userId + "/followed_users";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseUsers(response);
	}

	private static UserPageResponse parseUsers(JsonObjectWrapper response) {
		if (response != null) {
	        try {
	            JSONArray array = response.getArray("payload");
	            // The users are parsed with a null page key.
	            List<PriberioUser> users = UserParser.parseUsers(array, null);
	            
	            UserPageResponse result = new UserPageResponse(users);
	            return result;
	        } catch (Exception e) {
	        	// Only the exception message is logged, and the method then returns null.
	        	ErrorLogger.logError("GetUserFollowedUsersRequest", e.getMessage());
	        }
		}
		return null;
    }
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
