/*
 * Unfollows a city by reusing the channel unfollow request (a DELETE with the id parameter) but
 * targets me/followed_cities/{id} through the channelId the parent sets.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class UnfollowCityRequest extends UnfollowChannelRequest {

	public UnfollowCityRequest(Callback<ApiResult> callback, long id) {
		super(callback, id);
	}

	@Override
	protected final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("me/followed_cities/").append(channelId);

		return url.toString();
	}
}
