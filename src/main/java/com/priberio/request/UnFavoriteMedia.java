/*
 * Removes a media item from the current user's favorites by sending a DELETE to the user's
 * "favorites/<display id>" URL when getRequestResult is called.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.userdetails.UserDetails;

public class UnFavoriteMedia extends Request {
	private boolean requestResult;
	private Media media;

	public UnFavoriteMedia(Context context, Media media) {
		super(context);
		this.media = media;
	}

	private String getUnFavoriteUrl() {
		return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId() + "/" + "favorites" + "/" + media.getMediaToDisplayId();
	}

	public boolean getRequestResult() {
		Bundle params = new Bundle();
		params.putString("moblliSession", UserDetails.getInstance(context).getSessionId());
		boolean result = false;

		// execute request
		try {
			// DELETE sends its parameters, including the session, in the query string.
			json = executeAPI(params, Request.HTTP_METHOD_DELETE, getUnFavoriteUrl());
			requestResult = json.getBoolean("success");
			// The local Media is marked unfavorited only after the server confirms, so a failed
			// call leaves it unchanged.
			if (requestResult) {
				media.setFavorited(false);
			}
			result = requestResult;

		} catch (Exception e) {
		}
		return result;
	}

}
