/*
 * Sends a DELETE for one media to its path under the v1 media base and reports the server's
 * success field.
 */
package com.priberio.request;

import android.content.Context;

/**
 * Deletes one of the signed-in user's media.
 */
public class DeleteMedia extends Request {
	private final long mediaId;

	public DeleteMedia(Context context, long mediaId) {
		super(context);
		this.mediaId = mediaId;
	}

	public boolean getRequestResult() {
		try {
			json = executeAPI(Request.HTTP_METHOD_DELETE, APIConstants.getMediaBaseUrl(context) + mediaId);
			// A null answer, a missing success key or any exception counts as failure.
			return json != null && json.getBoolean("success");
		} catch (Exception e) {
			return false;
		}
	}
}
