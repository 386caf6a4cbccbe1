/*
 * Gets an access token for users who are not logged in. It uses the OAuth2 client-credentials
 * grant with the shared scope and posts to the shared endpoint under ServerConfig.oauthUrl. The
 * constructor sends the request at once. parseAccessToken copies access_token from the response
 * into a TextResult.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.TextResult;

/**
 * 
 * Return a public access token for unlogged users
 *
 */
public final class PublicAccessTokenRequest extends NetworkRequest {

	/**
	 * Initiate public access token request.
	 */
	public PublicAccessTokenRequest(Callback callback) {
		super(callback);
		params.add("grant_type", "client_credentials");
		params.add("client_id", ServerConfig.appId);
		params.add("client_secret", ServerConfig.appSecret);
		params.add("scope", "shared");
		// This is set before execute() so that the request runs with the dialog flag already off.
		showDialog = false;
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.oauthUrl + "shared";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseAccessToken(response);
	}
	
	private static TextResult parseAccessToken(JsonObjectWrapper response) {
		if (response != null) {
			try {
				// If reading access_token fails, the exception is logged below and null is
				// returned.
				String token = response.getString("access_token");
				return new TextResult(token);
			} catch (Exception e) {
				ErrorLogger.logError("GetPublicAccessTokenRequest", "Public access token fetching failed : " + e.getMessage());
			}
		}
		return null;
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

}
