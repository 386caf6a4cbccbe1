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
 * Make an API call to get the list of users who follow the given channel
 */
public final class ChannelFollowersRequest extends NetworkRequest {

	private long channelId;

	public ChannelFollowersRequest(Callback<UserPageResponse> responseCallback, long channelId) {
		// -1 means no lowest_id is sent, so the first page is requested.
		this(responseCallback, channelId, -1);
	}

	public ChannelFollowersRequest(Callback<UserPageResponse> responseCallback, long channelId, long lowestId) {
		super(responseCallback);

		// Set data parameters
		this.channelId = channelId;

		// If lowest id is given, include it
		if (lowestId != -1) {
			// Sent only when paging. A real ID of -1 cannot be requested this way.
			params.put("lowest_id", String.valueOf(lowestId));
		}

		// make sure max_per_page is set
		feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.CHANNEL_FOLLOWERS);
		// The page size comes from the loader registered for CHANNEL_FOLLOWERS, or from
		// AppConfig.maxPostsPerPage when none is registered. feedLoader is set as a side
		// effect.
		this.params.put("max_per_page", String.valueOf(feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage));

		// params must be complete by this point, because execute() runs from the constructor.
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "channel/" + channelId + "/followers";
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseChannelFollowers(response);
	}
	
	/**
	 * Parses the response JSON from API server after fetching the list of users who follow the channel
	 * 
	 * @return {@link UserPageResponse} including channel followers, or null if error occurred
	 */
	private UserPageResponse parseChannelFollowers(JsonObjectWrapper result) {
		if (result != null) {
			try {
				JSONArray jsonConversations = result.getArray("payload");

				// prepare the feed key for inserting to database
				FeedPageKey cacheKey = new FeedPageKey(FeedType.CHANNEL, channelId);
				// Parsed users are keyed to the channel's feed page.
				List<PriberioUser> users = UserParser.parseUsers(jsonConversations, cacheKey);

				return new UserPageResponse(users);
			} catch (Exception e) {
				// Any parsing exception is logged and null is returned.
				ErrorLogger.logError("GetChannelUsersRequest", "GetChannelFollowersRequest response parsing failed: " + e.getMessage());
			}
		}
		return null;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
