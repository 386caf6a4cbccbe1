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

import org.json.JSONArray;

/**
 * Make an API call to get the most recent posts of the given city
 */
public final class CityPostsRequest extends PagedRequest {

	public CityPostsRequest(Callback responseCallback, long cityId) {
		super(responseCallback, cityId);
	}

	public CityPostsRequest(Callback responseCallback, long cityId, long existingPostsCount, boolean isAtFirstPage) {
		super(responseCallback, cityId, existingPostsCount, isAtFirstPage);
	}

	@Override
	protected final int pageSize() {
		feedLoader = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(com.priberio.ui.binding.FeedType.CITY_FEED);
		return feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage;
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "city/" + sinceId + "/posts";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseCityPosts(response);
	}
	
	/**
	 * Parses the response JSON from API server after fetching the city's posts
	 * 
	 * @return {@link PostListResponse} including the posts, or null if error occurred
	 */
	private PostListResponse parseCityPosts(JsonObjectWrapper result) {
		if (result == null) {
			return null;
		}

		// parse server response
		PostListResponse responseObj = null;
		try {
			JSONArray jsonPosts = result.getArray("payload");
			int newPostsCount = result.optInt("numNewPosts");
			if (!isBackward) {
				pageKey = new FeedPageKey(FeedType.CITY, sinceId);

				// create response object with the given posts for city
				responseObj = (new PostListResponse(PostParser.parsePosts(jsonPosts, pageKey, newPostsCount, false)));
			} else {
				// parse posts without a feed page
				pageKey = new FeedPageKey(FeedType.NONE, sinceId);

				// create response object with the posts found for this city
				responseObj = (new PostListResponse(PostParser.parsePosts(jsonPosts, pageKey, 0, false)));
			}
			// set pageNumber to hold the number of new posts found in this page
			responseObj.setPageNumber(newPostsCount);
		} catch (Exception e) {
			ErrorLogger.logError("GetCityPostsRequest", "City posts parsing failed: " + e.getMessage());
		}
		return responseObj;
	}
}
