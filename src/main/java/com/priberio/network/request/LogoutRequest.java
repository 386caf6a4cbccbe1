/*
 * Tells the server to end a session by POSTing the access token to logout. It runs with no
 * callback and no dialog, and its reply is ignored, so callers learn nothing about the outcome.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

public final class LogoutRequest extends NetworkRequest {

	public LogoutRequest(String accessToken) {
		super(null);
		showDialog = false;
		params.add("access_token", accessToken);
		execute();
	}
	
	@Override 
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "logout";
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return null;
	}		
}
