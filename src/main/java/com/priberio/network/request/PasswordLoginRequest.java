/*
 * Logs a user in with the OAuth2 password grant. The username, password, app client id and secret,
 * and the requested scopes are posted as parameters to the password endpoint under
 * ServerConfig.oauthUrl. The constructor sends the request at once. The response goes to
 * NetworkUtils.saveAccessToken, whose return value becomes the parsed response.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.NetworkUtils;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

/**
 * 
 * Return a success verifying login via OAuth2 password method
 *
 */
public final class PasswordLoginRequest extends NetworkRequest {
	
	/**
	 * Authorize via OAuth2 password method.
	 */
	public PasswordLoginRequest(Callback<ApiResult> callback, String username, String password ) {
		super(callback);
		params.add("username", username);
        params.add("password", password);
        params.add("grant_type", "password");
        params.add("client_id", ServerConfig.appId);
        params.add("client_secret", ServerConfig.appSecret);
        params.add("scope", "basic advanced master superadmin shared login");
		// showDialog is turned off before execute() is called, so the setting is already in place
		// when the request runs.
		showDialog = false;
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.oauthUrl + "password";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return NetworkUtils.saveAccessToken(response);
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	@Override
	protected final boolean needsAuth() {
		return true;
	}

}
