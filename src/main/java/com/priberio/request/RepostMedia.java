/*
 * Reposts a media item for the current user profile: the constructor only stores the id, and the
 * POST to the media base URL plus "<id>/repost" happens in getRequestResult.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

public class RepostMedia extends Request {
	private boolean requestResult;
	private long mediaId;

	public RepostMedia(Context context, long mediaId) {
		super(context);
		this.mediaId = mediaId;
	}

	private String getRepostUrl() {
		return APIConstants.getMediaBaseUrl(context) + mediaId + "/repost";
	}

	/**
	 * Each call sends a fresh POST, so calling this twice reposts twice; false covers network
	 * errors and null (failed) replies.
	 */
	public boolean getRequestResult() {
		Bundle params = new Bundle();
		params.putString("user_profile_id", UserDetails.getInstance(context).getId());
		boolean result = false;

		// execute request
		try {
			json = executeAPI(params, Request.HTTP_METHOD_POST, getRepostUrl());
			requestResult = json.getBoolean("success");
			result = requestResult;
		} catch (Exception e) {
		}
		return result;
	}

}
