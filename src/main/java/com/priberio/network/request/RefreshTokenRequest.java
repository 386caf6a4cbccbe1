/*
 * Exchanges the session's stored refresh token for a new access token by POSTing an OAuth
 * refresh_token grant to the OAuth refresh endpoint, with the app's client id and secret from
 * ServerConfig. It runs without a dialog, and the reply goes to NetworkUtils.saveAccessToken,
 * whose result becomes the parsed response.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.NetworkUtils;
import com.priberio.network.ServerConfig;
import com.priberio.session.UserSession;

public final class RefreshTokenRequest extends NetworkRequest {
	public RefreshTokenRequest(Callback callback) {
		super(callback);
		params.add("grant_type", "refresh_token");
		params.add("client_id", ServerConfig.appId);
		params.add("client_secret", ServerConfig.appSecret);
		params.add("refresh_token", UserSession.getInstance().getRefreshToken());
		showDialog = false;
		execute();
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.oauthUrl + "refresh";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return NetworkUtils.saveAccessToken(json);
	}
	
}
