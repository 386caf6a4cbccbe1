/*
 * Sends the given email with a PUT to utils/forgot_password; reply parsing comes from
 * ParsedResultRequest, the class this one extends.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class ForgotPasswordRequest extends ParsedResultRequest {

	public ForgotPasswordRequest(Callback<ApiResult> callback, String email) {
		super(callback);
		
		params.add("email", email);
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "utils/forgot_password";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.PUT;
	}
}
