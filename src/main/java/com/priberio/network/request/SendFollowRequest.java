package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

/**
 * Make an API call to send a request for following the given user
 */
public final class SendFollowRequest extends ParsedResultRequest {

	/**
	 * Constructs the HTTP request and executes it
	 */
	public SendFollowRequest(Callback<ApiResult> responseCallback, long userId) {
		super(responseCallback);

		// add the user ID to the request as a parameter
		this.params.put("user_id", String.valueOf(userId));
		
		// The constructor sends the request, so user_id must be in params before execute().
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/follow_requests";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.PUT;
	}
}
