/*
 * Loads a page of a user's followers and parses them into a UserPageResponse. When the requested
 * user is the session user, the list is parsed with a ME_FOLLOWERS_LIST page key, and for anyone
 * else no page key is used. The constructor stores the user id, adds the paging and page-size
 * parameters, and then sends the request.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.global.feed.FeedType;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.parser.UserParser;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;

import java.util.List;

import org.json.JSONArray;

/**
 * 
 * Return a list of users followers of a user.
 *
 */
public final class UserFollowersRequest extends NetworkRequest {
	
	private long userId;
	/**
	 * This is assigned only when the followers of the session user are parsed, and stays unchanged
	 * for anyone else.
	 */
	private FeedPageKey pageKey;

	/**
	 * Get a list of user followers.
	 * @param userId
	 * @param minId
	 */
    public UserFollowersRequest(Callback<UserPageResponse> callback, long userId, long minId) {
        super(callback);
        // This is set before execute() because getUrl builds the path from it and parsing compares
        // it with the session user.
        this.userId = userId;
        // A minId of -1 asks for the first page, and other values are sent as lowest_id.
        if (minId != -1) {
            params.add("lowest_id", String.valueOf(minId));
        }
        
        feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.USER_FOLLOWERS);
		// The page size comes from the USER_FOLLOWERS loader when registered, and from
		// AppConfig.maxPostsPerPage when not.
		params.add("max_per_page", String.valueOf((feedLoader != null) ? feedLoader.getPageSize() :
					AppConfig.maxPostsPerPage));
        execute();
    }

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "user/" + userId + "/followers";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseFollowers(response);
	}
	
	private UserPageResponse parseFollowers(JsonObjectWrapper response) {
		if (response != null) {
		    try {
		        JSONArray array = response.getArray("payload");
		        
		        UserPageResponse result = null;
		        
		        // The session id is read at parse time. The branch therefore follows whoever is
		        // logged in when the response arrives, not when the request was made.
		        if (userId == UserSession.getInstance().getId()) {
		        	// The page id is 0 here, whatever the numeric user id is.
		        	pageKey = new FeedPageKey(FeedType.ME_FOLLOWERS_LIST, 0);
		        	List<PriberioUser> priberioUsers = UserParser.parseUsers(array, pageKey);
		        	result = new UserPageResponse(priberioUsers);
		        } else {
			        List<PriberioUser> priberioUsers = UserParser.parseUsers(array, null);
			        result = new UserPageResponse(priberioUsers);
		        }
		        return result;
		    } catch (Exception e) {
		    	// Any parse failure is logged, and the method returns null.
		    	ErrorLogger.logError("GetUserFollowersRequest", "UserFollowers parsing failed: " + e.getMessage());
		    }
		}
		return null;
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
