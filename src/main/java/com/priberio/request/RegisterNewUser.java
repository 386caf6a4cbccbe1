/*
 * Registers a new user by uploading a profile image together with the form parameters through
 * UploadMedia, then parses the server's reply into json. The getters read that reply: the success
 * flag, the new session id, the user id under payload, and any validation messages under
 * payload.userInfo. When the reply is missing or malformed, each getter falls back through its
 * catch to false, null or an empty string.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.request.upload.UploadMedia;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterNewUser extends UploadMedia {

	public RegisterNewUser(Context context, String imagePath, Bundle params) {
		super(context, imagePath, params, APIConstants.getRegisterNewUserUrl(context), MediaType.IMAGE);

		// The image is sent under this nested form-field name.
		requestFileKey = "sf_guard_user[UserProfile][file]";
		toShowProgressNotification = false;
		try {
			// A parse failure is swallowed here, so the getters below must tolerate an unset json.
			String strResponse=getStrResponse();
			json = new JSONObject(strResponse);
			
		} catch (Exception e) {
		}
	}

	public boolean isRegisteredSuccessfully() {
		try {
			return json.getBoolean("success");
		} catch (Exception e) {
			return false;
		}
	}

	public String getSessionId() {
		try {
			return json.getString("session_id");
		} catch (Exception e) {
			return null;
		}
	}

	public String getUserId() {
		try {
			return json.getJSONObject("payload").getString("id");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Joins every entry of payload.userInfo, each followed by a newline, so ["a","b"] becomes
	 * "a\nb\n"; if reading stops partway, the text gathered so far is returned.
	 */
	public String getErrors() {
		String errorString = "";
		try {
			JSONArray jsonErrorsArray = json.getJSONObject("payload").getJSONArray("userInfo");
			for (int i = 0; i < jsonErrorsArray.length(); i++) {
				errorString = errorString + jsonErrorsArray.getString(i) +"\n";
			}
			return errorString;
		} catch (Exception e) {
			return errorString;
		}
	}
}
