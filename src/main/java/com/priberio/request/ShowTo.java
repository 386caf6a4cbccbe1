/*
 * Shares a media item of the given type with a list of people for the current user, posting to the
 * user's "sharing" URL. The constructor sends the request once, and isShownSuccessfully reads the
 * stored reply.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.exception.NetworkException;
import com.priberio.userdetails.UserDetails;

import org.json.JSONObject;

public class ShowTo extends Request {
	private long mediaIdToShow;
	private String[] peopleToShowTo;
	private String mediaType;

	public ShowTo(Context context, long mediaId, String type, String[] people) {
		super(context);
		this.mediaIdToShow = mediaId;
		this.peopleToShowTo = people;
		this.mediaType = type;
		try {
			json = getJsonResponse();
		} catch (NetworkException e) {
		}
	}

	/**
	 * Each call posts again and overwrites json, so calling it after construction shares a second
	 * time.
	 */
	public JSONObject getJsonResponse() throws NetworkException {

		Bundle params = new Bundle();
		params.putString("subj_type", mediaType);
		params.putString("subj_id", mediaIdToShow + "");
		params.putString("media[user_profile_id]", UserDetails.getInstance(context).getId());
		params.putString("moblliSession", UserDetails.getInstance(context).getSessionId());
		// The people are sent as repeated "selected[]" entries.
		params.putStringArray("selected[]", peopleToShowTo);

		json = executeAPI(params, Request.HTTP_METHOD_POST, getUserInfoRetrieveUrl() + "/" + "sharing");
		return json;
	}

	public boolean isShownSuccessfully() {
		try {
			return json.getBoolean("success");
		} catch (Exception e) {
			return false;
		}
	}
}
