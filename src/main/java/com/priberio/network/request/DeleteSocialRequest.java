/*
 * Sends a DELETE to me/social/{socialId} with no parameters and a null callback; socialId is set
 * before execute() because getUrl() reads it.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;

public final class DeleteSocialRequest extends SimpleRequest {
	private final String socialId;

	public DeleteSocialRequest(String socialId) {
		super(null);
		this.socialId = socialId;
		execute();
	}

	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/social/" + socialId;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}

}
