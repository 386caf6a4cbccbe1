/*
 * Attaches a Facebook access token to the current user as plugin "1". The constructor only stores
 * the token; getRequestResult looks up the Facebook id, builds the plugin JSON with
 * Utils.getFbMoreJson and posts it to the user's "plugins" URL.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

// To store the Facebook access token as a plugin of the current user.
public class StoreFacebookToken extends Request {
	private String accessToken;

	public StoreFacebookToken(Context context, String facebookAccessToken) {
		super(context);
		this.accessToken = facebookAccessToken;
	}

	private String getRequestUrl() {
		return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId() + "/" + "plugins";
	}

	/**
	 * Every call repeats the id lookup and the POST. A null reply or any exception gives false.
	 */
	public boolean getRequestResult() {
		boolean result = false;
		String fbId = new GetFacebookUserId(accessToken).getId();
		Bundle params = new Bundle();
		params.putString("plugin_id", "1");
		params.putString("format", "json");
		params.putString("json", Utils.getFbMoreJson(accessToken, fbId));

		try {
			json = executeAPI(params, HTTP_METHOD_POST, getRequestUrl());
			result = json.getBoolean("success");

		} catch (Exception e) {
		}
		return result;
	}
}
