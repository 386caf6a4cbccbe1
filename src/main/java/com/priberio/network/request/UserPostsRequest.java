/*
 * Loads a page of a user's posts on top of PagedRequest. PagedRequest receives the constructor
 * arguments and holds the inherited sinceId, isBackward, pageKey and feedLoader used here.
 * pageSize reads the secondary USER_FEED loader. On success, parsePosts gives a PostListResponse:
 * forward loads use a USER page key with the server's new-post count, and backward loads use a
 * NONE key with a count of 0. A failure with code 5002 becomes a message result.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.global.feed.FeedType;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.parser.PostParser;
import com.priberio.scheme.PriberioPost;

import java.util.List;

import org.json.JSONArray;

/**
 * Network request to get all user's posts and method to perform the parsing.
 * 
*/
public final class UserPostsRequest extends PagedRequest {
	
	/**
	 * Initiates the user posts request.
	 */
	public UserPostsRequest(Callback callback, long id) {
		// Both constructors only forward to PagedRequest, and nothing is stored in this class.
		super(callback, id);
	}
	
	/**
	 * Initiates the user posts request.
	 */
	public UserPostsRequest(Callback callback, long id, long sinceId, boolean older) {
		super(callback, id, sinceId, older);
	}

	@Override
	public final String getUrl() {
		// The user part of the path is the inherited sinceId value.
		return ServerConfig.apiBaseUrl + "user/" + sinceId + "/posts";
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parsePosts(response);
	}
	
	@Override
	protected final int pageSize() {
		// The loader is looked up in the secondary registry and written to the inherited
		// feedLoader field on each call.
		feedLoader = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(com.priberio.ui.binding.FeedType.USER_FEED);
		return (feedLoader != null) ? feedLoader.getPageSize() :
					AppConfig.maxPostsPerPage;
	}
	
	private PostListResponse parsePosts(JsonObjectWrapper response) {
		PostListResponse result = null;
		if (response != null) {
			try {
				boolean success = response.getBoolean("success");
		    	if (success) {
		    		JSONArray array = response.getArray("payload");
		    		// optInt gives 0 when numNewPosts is absent.
		    		int newPosts = response.optInt("numNewPosts");
		    		
		    		if (!isBackward) {
			    		pageKey = new FeedPageKey(FeedType.USER, sinceId);
			    		// Forward loads pass the new-post count to the parser, while the backward
			    		// branch below passes 0.
			    		List<PriberioPost> posts = PostParser.parsePosts(array, pageKey, newPosts, false);
					    result = new PostListResponse(posts);
		    		} else {
		    			pageKey = new FeedPageKey(FeedType.NONE, sinceId);
			    		List<PriberioPost> posts = PostParser.parsePosts(array, pageKey, 0, false);
					    result = new PostListResponse(posts);
		    		}
				    // The page number slot carries the new-post count in both directions. For
				    // example, numNewPosts 4 gives page number 4.
				    result.setPageNumber(newPosts);
				    
		    	} else {
		    		// Any failure code other than 5002 leaves result null.
		    		JsonObjectWrapper payload = response.optObject("payload");
		    		if (payload.optInt("code") == 5002) {
		    			String message = payload.getString("userInfo");
		    			result = new PostListResponse(message);
		    		}
		    	}
			} catch (Exception e) {
				// A parse error is logged and null is returned, unless result had already been
				// set.
				ErrorLogger.logError("GetUserPostsRequest", "Error while parsing : " + e.getMessage());
			}
		}
    	return result;
	}
}
