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

import org.json.JSONArray;

import java.util.List;

/**
 * Make an API call to get the list of users who follow a given city
 */
public final class CityFollowersRequest extends NetworkRequest {

	private long cityId;
	
	public CityFollowersRequest(Callback<UserPageResponse> responseCallback, long cityId) {
		this(responseCallback, cityId, -1);
	}

	public CityFollowersRequest(Callback<UserPageResponse> responseCallback, long cityId, long lowestId) {
		super(responseCallback);

		// store given search data
		this.cityId = cityId;

		// if lowest_id is set, then we're loading content for pagination
		if (lowestId != -1) {
			this.params.put("lowest_id", String.valueOf(lowestId));
		}

		// make sure max_per_page is set
		feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.CITY_FOLLOWERS);
		this.params.put("max_per_page", String.valueOf(feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage));

		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "city/" + cityId + "/followers";
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseCityFollowers(response);
	}
	
	/**
	 * Parses the response JSON from API server after fetching the list of city's followers
	 * 
	 * @return {@link UserPageResponse} including city followers, or null if error occurred
	 */
	private UserPageResponse parseCityFollowers(JsonObjectWrapper result) {
		if (result != null) {
			try {
				JSONArray jsonUsers = result.getArray("payload");

				// prepare the feed key for the city's followers
				FeedPageKey cacheKey = new FeedPageKey(FeedType.CITY, cityId);
				List<PriberioUser> users = UserParser.parseUsers(jsonUsers, cacheKey);

				return new UserPageResponse(users);
			} catch (Exception e) {
				ErrorLogger.logError("GetCityFollowersRequest", "response parsing failed: " + e.getMessage());
			}
		}
		return null;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
