/*
 * Fetches, one page at a time, the users the logged-in account subscribes to, and turns the JSON
 * payload into a UserPageResponse. The constructor fills the query parameters and then calls
 * execute() itself, so creating the object starts the request. The NetworkRequest base uses
 * getUrl, getMethod and parseResponse as its hooks. The parsed users are handed to UserParser with
 * a ME_SUBSCRIBED_USERS page key.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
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
 * Return a list of people logged on user follows.
 *
 */
public final class MeSubscriptionsRequest extends NetworkRequest {
	private FeedPageKey pageKey;

	/**
	 * Read user's subscriptions.
	 */
	public MeSubscriptionsRequest(Callback<UserPageResponse> callback, long minId) {
		super(callback);
		// A minId of -1 means no lower bound, so the first page is asked for without lowest_id.
		// Any other value, for example 250, is sent as lowest_id=250.
		if (minId != -1) {
			params.add("lowest_id", String.valueOf(minId));
		}
		feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.ME_SUBSCRIPTIONS);
		// The page size comes from the ME_SUBSCRIPTIONS feed loader when one is registered, and
		// from AppConfig.maxPostsPerPage when none is.
		params.add("max_per_page", String.valueOf((feedLoader != null) ? feedLoader.getPageSize() :
					AppConfig.maxPostsPerPage));
		
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/subscriptions";
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseSubscribedUsers(response);
	}
	
	private UserPageResponse parseSubscribedUsers(JsonObjectWrapper response) {
		if (response != null) {
			try {
				JSONArray array = response.getArray("payload");
				// The key is kept in the field and passed to UserParser with page id 0.
				pageKey = new FeedPageKey(com.priberio.global.feed.FeedType.ME_SUBSCRIBED_USERS, 0);
				List<PriberioUser> users = UserParser.parseUsers(array, pageKey);
				UserPageResponse result = new UserPageResponse(users);
				return result;
			} catch (Exception e) {
				// Any failure while reading or parsing the payload is logged and falls through to
				// the null return.
				ErrorLogger.logError("GetSubscribedUsersRequest", "Me subscribed users parsing failed: " + e.getMessage());
			}
		}
		// Null is returned both for a null response and for a failed parse.
		return null;
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
