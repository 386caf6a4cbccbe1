/*
 * Reuses PostRequest's construction with the same callback and post id, changing only the HTTP
 * method to CANCEL_PROTECTED_GET.
 */
package com.priberio.network.request;

import com.priberio.network.response.PostResult;

public final class CancelProtectedGetRequest extends PostRequest {

	public CancelProtectedGetRequest(Callback<PostResult> callback, long postId) {
		super(callback, postId);
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.CANCEL_PROTECTED_GET;
	}
}
