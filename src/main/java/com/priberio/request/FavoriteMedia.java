/*
 * Marks a media item as a favorite of the current user with a POST to the user's favorites URL.
 * The same media object is then flagged locally when the server reports success.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.userdetails.UserDetails;

public class FavoriteMedia extends Request {

	private Media media;
	private boolean requestResult;

	public FavoriteMedia(Context context, Media media) {

		super(context);

		this.media = media;
	}

    private String getFavoriteUrl(){
        return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId()+ "/favorites";
    }

	/**
	 * Each call sends a new POST with the media id and the user's session id. On success the media
	 * is marked as favorited. Any exception, including a missing success key, yields false.
	 */
	public boolean getRequestResult() {
		Bundle p = new Bundle();
		// getMediaToDisplayId is the id that is sent, not any other id on the media.
		p.putString("media_id",String.valueOf(this.media.getMediaToDisplayId()));
        p.putString("moblliSession", UserDetails.getInstance(context).getSessionId());

		try {

			this.json = this.executeAPI(p, HTTP_METHOD_POST, getFavoriteUrl());

			requestResult = this.json.getBoolean("success");
			
			if (requestResult) {

				this.media.setFavorited(true);

			}

		} catch (Exception ex) {

			requestResult = false;

		}

		return requestResult;
	}
}
