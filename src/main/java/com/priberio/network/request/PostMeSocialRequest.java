package com.priberio.network.request;

import com.priberio.network.ServerConfig;

/**
 * This class return a request that adds a social profile to an existing user
 * account.
 */
public final class PostMeSocialRequest extends SimpleRequest {

	/**
	 * Sent with no callback, and straight from the constructor once both params are set.
	 */
	public PostMeSocialRequest(String serviceId, String serviceUserId) {
		super(null);
		params.put("service_id", serviceId);
		params.put("service_userid", serviceUserId);
		execute();
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	protected String getUrl() {
		return ServerConfig.apiBaseUrl + "me/social";
	}

}
