/*
 * Fetches one user from the v1 users path in the constructor and builds a User from the payload
 * object of the answer.
 */
package com.priberio.request;

import android.content.Context;

import com.priberio.data.User;
import com.priberio.exception.NetworkException;

import org.json.JSONObject;

/**
 * A user's profile with the counts a user screen shows.
 */
public class GetUserDetails extends Request {

	public GetUserDetails(Context context, long userId) throws NetworkException {
		super(context);
		json = executeAPI(APIConstants.getUserBaseUrl(context) + userId);
	}

	/** Null when the answer holds no user. */
	public User getUser() {
		try {
			JSONObject payload = json.getJSONObject("payload");
			// The name is first and last name joined by a space, so absent names leave stray
			// spaces; counts and flags default to 0 and false, while a missing id or username
			// gives null.
			User user = new User(payload.getLong("id"), payload.getString("username"),
					payload.optString("first_name") + " " + payload.optString("last_name"),
					payload.optLong("follow_count"), payload.optLong("media_count"));
			user.setFollowed(payload.optBoolean("is_followed"));
			user.setVerified(payload.optBoolean("is_verified"));
			return user;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads the answer exactly as getUser does.
	 */
	public User getLoggedInUser() {
		return getUser();
	}
}
