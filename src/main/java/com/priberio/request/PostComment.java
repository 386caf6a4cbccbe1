/*
 * POSTs the text as comment[text] to the media's comments path and reports the server's success
 * field; any exception gives false.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

/**
 * Comments on a media.
 */
public class PostComment extends Request {
	private final String text;
	private final long mediaId;

	public PostComment(Context context, String text, long mediaId) {
		super(context);
		this.text = text;
		this.mediaId = mediaId;
	}

	public boolean getRequestResult() {
		Bundle params = new Bundle();
		params.putString("comment[text]", text);
		try {
			// Media 42 posts to media/42/comments under the v1 media base.
			json = executeAPI(params, Request.HTTP_METHOD_POST, APIConstants.getMediaBaseUrl(context) + mediaId + "/comments");
			return json != null && json.getBoolean("success");
		} catch (Exception e) {
			return false;
		}
	}
}
