/*
 * Shares a media item to a social plugin given by its id, with a caption, as soon as the object is
 * constructed, posting to the media base URL plus "<id>/share". getRequestResult then reads the
 * stored reply.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.exception.NetworkException;
import com.priberio.userdetails.UserDetails;

public class ShareMediaToSn extends Request {

	public ShareMediaToSn(Context context, long videoId, String caption, String pluginId) {
		super(context);

		Bundle params = new Bundle();
		params.putString("plugin_id", pluginId);
		params.putString("caption", caption);
		params.putString("moblliSession", UserDetails.getInstance(context).getSessionId());
		try {
			// Only NetworkException is caught here, so json stays null on failed replies.
			json = executeAPI(params, Request.HTTP_METHOD_POST, getUrl(videoId));
		} catch (NetworkException e) {
		}
	}

	private String getUrl(long videoId) {
		return APIConstants.getMediaBaseUrl(context) + videoId + "/" + "share";
	}

	/**
	 * A null json, left by a failed reply, throws here and yields false.
	 */
	public boolean getRequestResult() {
		try {
			return json.getBoolean("success");
		} catch (Exception e) {

			return false;
		}
	}
}
