/*
 * Fetches the discovery list of popular posts from discovery/posts with useCache off; the
 * constructor starts the call. The parameters are a fixed region, the last known location when
 * LocationHelper has one, and max_per_page from the DISCOVER_POPULAR secondary loader. The payload
 * array is parsed under the DISCOVER_POPULAR key with a new-post count of 0 into a
 * PostListResponse, and no page number is set. A null response or a parse error returns null after
 * logging.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.global.GlobalContext;
import com.priberio.global.feed.FeedType;
import com.priberio.location.LocationHelper;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.parser.PostParser;

import org.json.JSONArray;

@SuppressWarnings("rawtypes")
public final class GetPopularPostsRequest extends NetworkRequest {

	public GetPopularPostsRequest(Callback callback) {
		super(callback);
		this.useCache = false;
		this.params.put("region", "3001");
		this.params.put("max_per_page", "33");
		double[] latitudeLongitude = LocationHelper.getLastLocation(GlobalContext.getInstance());
		// Without a last location, both geo parameters are left out.
		if (latitudeLongitude != null) {
			// Index 0 is sent as latitude and index 1 as longitude.
			this.params.put("geo_lat", String.valueOf(latitudeLongitude[0]));
			this.params.put("geo_long", String.valueOf(latitudeLongitude[1]));
		}
		this.params.put("max_per_page", String.valueOf(getPageSize()));
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "discovery/posts";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	/**
	 * Side effect: stores the DISCOVER_POPULAR secondary loader as feedLoader. Falls back to
	 * AppConfig.maxPostsPerPage when none is registered.
	 */
	private int getPageSize() {
		this.feedLoader = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(com.priberio.ui.binding.FeedType.DISCOVER_POPULAR);
		if (this.feedLoader != null) {
			return this.feedLoader.getPageSize();
		}
		return AppConfig.maxPostsPerPage;
	}

	private static PostListResponse parse(JsonObjectWrapper response) {
		if (response != null) {
			try {
				final JSONArray postArr = response.getArray("payload");
				final FeedPageKey key = new FeedPageKey(FeedType.DISCOVER_POPULAR);
				// Every post is keyed under DISCOVER_POPULAR with a count of 0, whatever the reply
				// holds.
				PostListResponse postsResponse = new PostListResponse(PostParser.parsePosts(postArr, key, 0, false));
				return postsResponse;
			} catch (final Exception e) {
				ErrorLogger.logError("GetPopularPostsRequest", "popular list of posts parsing failed: " + e.getMessage());
			}
		}
		return null;
	}

	@Override
	public ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parse(response);
	}

}
