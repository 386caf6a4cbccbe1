/*
 * Attaches Twitter OAuth credentials to the current user as plugin "3". The constructor only
 * stores the token and secret; getRequestResult builds a JSON string with the token, the secret
 * and a Twitter id taken from the token, then posts it to the user's "plugins" URL and returns the
 * success flag.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.priberio.userdetails.UserDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreTwitterCredentials extends Request {
	private String oauthToken;
	private String oauthSecret;

	public StoreTwitterCredentials(Context context, String twitterOauthToken, String twitterOauthSecret) {
		super(context);
		this.oauthToken = twitterOauthToken;
		this.oauthSecret = twitterOauthSecret;
	}

	private String getRequestUrl() {
		return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId() + "/" + "plugins";
	}

	public boolean getRequestResult() {
		boolean requestResult = false;
		Bundle params = new Bundle();
		params.putString("plugin_id", "3");
		params.putString("format", "json");
		params.putString("json", buildJson());
		try {
			json = executeAPI(params, HTTP_METHOD_POST, getRequestUrl());
			requestResult = json.getBoolean("success");
		} catch (Exception e) {
		}
		return requestResult;
	}

	/**
	 * Only JSONException is caught here; an exception from the id extraction passes up to the
	 * caller.
	 */
	private String buildJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("oauth_token", oauthToken);
			json.put("oauth_token_secret", oauthSecret);
			// "tw_id" -> retrieve the Twitter Id from "oauthToken"
			json.put("tw_id", getTwitterIdFromAccessToken());
		} catch (JSONException e) {
		}
		return json.toString();
	}

	/**
	 * Takes the part of the token before its first "-", e.g. "12345-abcde" gives "12345".
	 */
	private String getTwitterIdFromAccessToken() {
		// extract "twId" from "oauthToken"
		int twidEndIndex = TextUtils.indexOf(oauthToken, "-", 0);
		return oauthToken.substring(0, twidEndIndex);
	}
}
