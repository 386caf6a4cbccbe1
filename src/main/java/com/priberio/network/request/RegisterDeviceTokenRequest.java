/*
 * Registers a push device token with a POST to me/device_tokens, sending the token and a fixed
 * provider of "google"; SimpleRequest parses the success flag.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class RegisterDeviceTokenRequest extends SimpleRequest {
	
	public RegisterDeviceTokenRequest(Callback<ApiResult> callback, String token) {
		super(callback);
		
		params.add("device_token", token);
		params.add("device_token_provider", "google");
		
		execute();
	}

	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/device_tokens";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

}
