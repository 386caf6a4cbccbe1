/*
 * Fetches one page of a venue's followers from venue/{id}/followers. The constructor adds
 * lowest_id when it is given a value other than -1, then adds max_per_page from the
 * PLACE_FOLLOWERS loader, and only then starts the call. The payload array is parsed into users
 * keyed by the venue id and wrapped in a UserPageResponse. A null response or a parse error
 * returns null after logging.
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

import org.json.JSONArray;

@SuppressWarnings("rawtypes")
public final class GetPlaceFollowersRequest extends NetworkRequest {
	private long venueId;

	public GetPlaceFollowersRequest(Callback<UserPageResponse> callback, long venueId) {
		// -1 marks the first page, for which no lowest_id is sent.
		this(callback, venueId, -1L);
	}

	public GetPlaceFollowersRequest(Callback<UserPageResponse> callback, long venueId, long lowestUserId) {
		super(callback);
		this.venueId = venueId;
		// Any other value, 0 included, is sent as lowest_id.
		if (lowestUserId != -1L) {
			this.params.put("lowest_id", String.valueOf(lowestUserId));
		}
		// getPageSize() also stores the PLACE_FOLLOWERS loader as feedLoader. It must run
		// before execute() so max_per_page is sent.
		this.params.put("max_per_page", String.valueOf(getPageSize()));
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "venue/" + this.venueId + "/followers";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	private UserPageResponse parse(JsonObjectWrapper response) {
		if (response != null) {
			try {
				final JSONArray userArr = response.getArray("payload");
				// Users are keyed under FeedType.CITY with the venue id.
				final FeedPageKey pageKey = new FeedPageKey(FeedType.CITY, this.venueId);
				UserPageResponse userResponse = new UserPageResponse(UserParser.parseUsers(userArr, pageKey));
				return userResponse;
			} catch (final Exception e) {
				ErrorLogger.logError("GetPlaceFollowersRequest", "response parsing failed: " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Reads the primary loader map and falls back to AppConfig.maxPostsPerPage when no loader is
	 * registered.
	 */
	private int getPageSize() {
		this.feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.PLACE_FOLLOWERS);
		if (this.feedLoader != null) {
			return this.feedLoader.getPageSize();
		}
		return AppConfig.maxPostsPerPage;
	}

	@Override
	public ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parse(response);
	}
}
