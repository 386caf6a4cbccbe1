/*
 * Undoes the current user's repost of a post with an authenticated DELETE to
 * post/{postId}/reposts/{userId}, with both ids also sent as parameters and the reply parsed by
 * SimpleRequest.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;

public final class DeleteRepostRequest extends SimpleRequest {
	private final long postId;
	private final long userId;

	public DeleteRepostRequest(Callback<ApiResult> callback, long postId) {
		super(callback);
		this.postId = postId;
		// Captured once from UserSession; a later change of session user does not alter this
		// request's path.
		this.userId = UserSession.getInstance().getId();

		params.add("id", String.valueOf(postId));
		params.add("user_id", String.valueOf(userId));

		execute();

	}

	@Override
	protected final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("post/").append(postId).append("/reposts/").append(userId);
		return url.toString();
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
