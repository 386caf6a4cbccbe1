/*
 * Fetches the blocked-users list from me/blocked with a GET, sent from the constructor.
 * parseResponse hands the payload array to the user parser under a fixed blocked-users feed key
 * and wraps the parsed users in a UserPageResponse.
 */
package com.priberio.network.request;

import com.priberio.global.FeedPageKey;
import com.priberio.global.feed.FeedType;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.parser.UserParser;

import org.json.JSONArray;

public final class BlockedUsersRequest extends NetworkRequest
{
	private FeedPageKey blockedUsersKey;
	
	public BlockedUsersRequest(Callback<UserPageResponse> callback, long lowestId) {
		super(callback);
		// -1 means no cursor, so the parameter is left out. Any other value, e.g. 42, is sent as
		// lowest_id=42.
		if (lowestId != -1) {
			params.put("lowest_id", String.valueOf(lowestId));
		}
		this.execute(); 
	}
	
	/**
	 * Get request for blocked users
	 */
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/blocked";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseBlockedUsers(response);
	}
	
	/**
	 * Unlike the other parsers here, it reads no success flag. A null response returns null
	 * without logging. A missing or malformed payload array is logged and also returns null.
	 */
	private UserPageResponse parseBlockedUsers(JsonObjectWrapper response) {
		UserPageResponse blockedUsersResponse = null;
		try {
			if (response != null) {
					JSONArray payload = response.getArray("payload");
					// Id 0 is used for the key, so every page shares one feed key.
					blockedUsersKey = new FeedPageKey(FeedType.ME_BLOCKED_USERS, 0L);
					blockedUsersResponse = new UserPageResponse(UserParser.parseUsers(payload, blockedUsersKey));
			}
		} catch (Exception e) {
			ErrorLogger.logError("GetBlockedUsersRequest", "Me blocked users parsing failed: "+e.getMessage());
		}
		return blockedUsersResponse;
	}
}
