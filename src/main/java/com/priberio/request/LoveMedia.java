/*
 * POSTs an empty form to the signed-in user's love path for the media's displayed id and, when the
 * server reports success, marks the Media object as loved.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.userdetails.UserDetails;

/**
 * Loves a media (UnLoveMedia takes the love back).
 */
public class LoveMedia extends Request {
	private final Media media;

	public LoveMedia(Context context, Media media) {
		super(context);
		this.media = media;
	}

	private String getUrl() {
		// User 5 and displayed media 42 give users/5/love/42 under the API base.
		return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId() + "/love/"
				+ media.getMediaToDisplayId();
	}

	public boolean getRequestResult() {
		try {
			json = executeAPI(new Bundle(), Request.HTTP_METHOD_POST, getUrl());
			if (json != null && json.getBoolean("success")) {
				// The local flag changes only after a confirmed success, so a failed call leaves
				// it as it was.
				media.setLoved(true);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
