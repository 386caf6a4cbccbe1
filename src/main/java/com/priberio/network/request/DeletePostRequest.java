/*
 * Deletes a post with an authenticated DELETE to post/<id>, sent from the constructor, and turns
 * the reply into a DeleteResult.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

import org.json.JSONException;

public final class DeletePostRequest extends NetworkRequest {
	
	private long postId;
	
	public DeletePostRequest(Callback<DeleteResult> callback, long postId) {
		super(callback);
		// Assigned before execute() because getUrl reads it.
		this.postId = postId;
		params.put("id", String.valueOf(postId));
		execute();
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}

	@Override
	protected final boolean needsAuth() {
		return true;
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "post/" + this.postId;
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parsePost(response);
	}
	
	/**
	 * A true success flag gives the successful form. Otherwise the payload's userInfo becomes the
	 * failure text. A JSONException, e.g. a missing success flag or payload, is caught and null is
	 * returned, the same as for a null response.
	 */
	private static DeleteResult parsePost(JsonObjectWrapper response) {
		DeleteResult deletePost = null;
		try {
			if (response != null) {
				if (response.getBoolean("success")) {
					deletePost = new DeleteResult();
				}
				else {
					JsonObjectWrapper payload = response.getObject("payload");
					deletePost = new DeleteResult(payload.optString("userInfo"));
				}
			}	
		} catch (JSONException ex) {}
		return deletePost;
	}
}
