/*
 * Checks a username by sending it as the "username" parameter in a PUT to utils/checkusername;
 * ParsedResultRequest turns the reply into an ApiResult.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class CheckUsernameRequest extends ParsedResultRequest {

	public CheckUsernameRequest(Callback<ApiResult> callback, String name) {
		super(callback);

		params.add("username", name);

		execute();
	}

	@Override
	public final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("utils/checkusername");
		return url.toString();
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.PUT;
	}
}
