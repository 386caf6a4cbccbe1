package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

import org.json.JSONObject;

/**
 * Signs in with the older API's "signin[...]" fields: a username and password, or a Facebook id
 * with its token. The answer holds the session id and, in payload, the user.
 */
public class LoginUserRequest extends Request {

	/** The payload code of a Facebook sign-in whose e-mail already has an account. */
	private static final int FACEBOOK_EMAIL_TAKEN = 409;

	private final boolean facebook;

	public LoginUserRequest(Context context, Bundle params) {
		super(context);
		facebook = params.containsKey("signin[fb_id]");
		try {
			json = new JSONObject(getStrResponse(params, HTTP_METHOD_POST, APIConstants.getBaseUrl(context) + "signin"));
		} catch (Exception e) {
			json = null;
		}
	}

	public JSONObject getResponse() {
		return json;
	}

	public boolean isSuccessfullyLoggedIn() {
		return json != null && !isFailedRequest(json);
	}

	public boolean isFacebookEmailAlreadySignedInPriberio() {
		return facebook && json != null && isFailedRequest(json)
				&& json.optJSONObject("payload") != null
				&& json.optJSONObject("payload").optInt("code") == FACEBOOK_EMAIL_TAKEN;
	}

	public String getErrorMessage() {
		JSONObject payload = json == null ? null : json.optJSONObject("payload");
		return payload == null ? "" : payload.optString("userInfo");
	}

	/**
	 * Keeps the signed-in user and session in UserDetails, and the password for signing in again
	 * when the session runs out.
	 */
	public boolean storeUserCredentials(String username, String password) {
		try {
			JSONObject user = json.getJSONObject("payload");
			UserDetails details = UserDetails.getInstance(context);
			details.setLoggedInUserDetails(user.getString("id"), json.getString("session_id"));
			details.setUsername(user.optString("username", username));
			details.setFirstName(user.optString("first_name"));
			details.setLastName(user.optString("last_name"));
			details.setEmail(user.optString("email_address"));
			details.savePassword(facebook ? null : password);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
