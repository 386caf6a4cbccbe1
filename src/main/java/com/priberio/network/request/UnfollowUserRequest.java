/*
 * Unfollows a user with an authenticated DELETE to me/followed_users/{id}, sending the id as a
 * parameter; SimpleRequest reduces the reply to its success flag.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class UnfollowUserRequest extends SimpleRequest {
	private final long userId;

	public UnfollowUserRequest(Callback<ApiResult> callback, long id) {
		super(callback);
		this.userId = id;
		params.add("id", String.valueOf(id));
		execute();
	}

	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/followed_users/" + userId;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}

	@Override
	protected final boolean needsAuth() {
		return true;
	}

}
