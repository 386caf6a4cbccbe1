/*
 * Loads a page of the channels a given user follows from that user's followed_subjects endpoint,
 * and parses them into a ChannelListResponse. The constructor stores the user id, adds the paging
 * and page-size parameters, then sends the request. The channels are parsed with a USER page key
 * that carries the same user id.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.ChannelListResponse;
import com.priberio.parser.ChannelParser;
import com.priberio.scheme.PriberioChannel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * Return a list of channels followed by a user.
 *
 */
public final class UserFollowedChannelsRequest extends NetworkRequest {
	
	private long userId;

	/**
	 * Get a list of channels followed by an user.
	 * @param userId
	 * @param lowestId
	 */
    public UserFollowedChannelsRequest(Callback<ChannelListResponse> callback, long userId, long lowestId) {
        super(callback);
        // This is assigned before execute() because getUrl builds the path from it.
        this.userId = userId;
        // A lowestId of -1 requests the first page, and any other value is sent as lowest_id.
        if (lowestId != -1) {
            params.add("lowest_id", String.valueOf(lowestId));
        }
        
        // The page size comes from the USER_FOLLOWED_CHANNELS loader when one is registered, and
        // from AppConfig.maxPostsPerPage when none is.
        feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.USER_FOLLOWED_CHANNELS);
		params.add("max_per_page", String.valueOf((feedLoader != null) ? feedLoader.getPageSize() :
					AppConfig.maxPostsPerPage));
        execute();
    }

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "user/" + userId + "/followed_subjects";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseChannels(response);
	}
	
	private ChannelListResponse parseChannels(JsonObjectWrapper response) {
		ChannelListResponse result = null;
		try {
			// Only JSONException is caught here, so any other exception, including one caused by a
			// null response, goes on to the caller.
			JSONArray array = response.getArray("payload");
			FeedPageKey feedPageKey = new FeedPageKey(com.priberio.global.feed.FeedType.USER, userId);
			List<PriberioChannel> channels = ChannelParser.parseChannels(array, feedPageKey);
			result = new ChannelListResponse(channels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
