/*
 * Deletes a comment with a DELETE to post/{postId}/comments/{commentId}, also passing both ids as
 * parameters; ParsedResultRequest parses the reply.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class DeleteCommentRequest extends ParsedResultRequest {
	private long commentId;
	private long postId;

	public DeleteCommentRequest(Callback<ApiResult> callback, long postId,
			long commentId) {
		super(callback);
		params.add("id", String.valueOf(postId));
		params.add("comment_id", String.valueOf(commentId));

		// getUrl() builds the path from these fields, so they are set before execute().
		this.postId = postId;
		this.commentId = commentId;

		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "post/" + postId + "/comments/" + commentId;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}

}
