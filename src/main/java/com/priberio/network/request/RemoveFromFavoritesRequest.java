/*
 * Removes a post from the user's favorites with a DELETE to me/favorites/{postId}; when the server
 * reports failure, it also marks the locally stored post as favorited again.
 */
package com.priberio.network.request;

import com.priberio.database.DaoQueries;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;
import com.priberio.scheme.PriberioPost;

public final class RemoveFromFavoritesRequest extends NetworkRequest {
	private long postId;

	@Override
	public final ParsedResponse parseResponse(final JsonObjectWrapper object) {
		return parseBody(object);
	}
	
	public RemoveFromFavoritesRequest(Callback<ApiResult> callback, long postId) {
		super(callback);
		this.postId = postId;
		
		params.add("id", String.valueOf(postId));

		execute();
	}

	@Override
	public final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("me/favorites/").append(postId);

		return url.toString();
	}

	/**
	 * Not static because the failure path needs postId to look up the local post.
	 */
	private ApiResult parseBody(final JsonObjectWrapper object) {
		ApiResult response = null;
		if (object != null)
			try {
				if (object.getBoolean("success")) {
					response = new ApiResult(true);
				} else {
					// If payload is missing, getObject throws before the local post is touched, so
					// the result is null and the local flag is left as it was.
					final JsonObjectWrapper payload = object
							.getObject("payload");
					response = new ApiResult(false,
							payload.optString("userInfo"));

					// Removal failed, so the post is still a favorite locally
					PriberioPost post = DaoQueries
							.getInstance().getPost(postId);
					if (post != null) {
						post.setIsFavorited(true);
					}
				}
			} catch (Exception e) {
				// Parse errors are logged, and a null body also returns null.
				ErrorLogger
						.logError("RemoveFromFavoritesRequest",
								"Me delete from favorites parsing failed: "
										+ e.getMessage());
			}

		return response;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}
}
