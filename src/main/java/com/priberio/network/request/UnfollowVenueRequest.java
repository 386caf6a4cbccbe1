/*
 * Unfollows a venue by reusing the channel unfollow request (a DELETE with the id parameter) but
 * targets me/followed_venues/{id} through the channelId the parent sets.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class UnfollowVenueRequest extends UnfollowChannelRequest {

	public UnfollowVenueRequest(Callback<ApiResult> callback, long id) {
		super(callback, id);
	}

	@Override
	protected final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("me/followed_venues/").append(channelId);
		return url.toString();
	}
}
