/*
 * Sends a PUT that edits the signed-in user's profile, optionally uploading a new profile image.
 * It reads the reply and exposes the success flag, a session id and validation errors. The request
 * is built and run inside the constructor through the UploadMedia base, which also parses the
 * reply into json. The getters only read that parsed object.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.priberio.request.upload.UploadMedia;
import com.priberio.userdetails.UserDetails;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditUser extends UploadMedia {

	public EditUser(Context context, String fileToUpload, Bundle para) {

		// The target URL is the user base URL with the current user's id appended, and the upload
		// is typed as an image.
		super(context, fileToUpload, para, APIConstants.getUserBaseUrl(context)
				+ UserDetails.getInstance(context).getId(), MediaType.IMAGE);
		// The analytics event is logged only when a picture is actually being uploaded, not for
		// text-only edits.
		if (fileToUpload != null) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("action", "user uploaded profile picture");
			FlurryAgent.onEvent("account", param);
		}

		// This is the form field name under which the image file is sent.
		this.requestFileKey = "sf_guard_user[UserProfile][file]";
		this.toShowProgressNotification = false;
		
		String body = null;
		
		// The method override is added to the caller's bundle before getStrResponse is called.
		para.putString("sf_method", Request.HTTP_METHOD_PUT);

		
		try {

			// If reading or parsing the reply fails, the exception is swallowed and json is left
			// as it was, so the getters fall back to their defaults.
			body = this.getStrResponse();
			this.json = new JSONObject(body);

			
		} catch (Exception ex) {

			
		}
	}

	public boolean isEditedSuccessfully() {
		boolean editedSuccessfully = false;

		try {

			// This returns false when json is missing or has no boolean success key.
			editedSuccessfully = this.json.getBoolean("success");

		} catch (Exception e) {

		}

		return editedSuccessfully;
	}

	public String getSessionId() {
		String sessionId = null;
		try {
			sessionId = this.json.getString("session_id");
		} catch (Exception e) {

		}
		return sessionId;
	}

	/**
	 * Each message in payload.userInfo is joined with a trailing newline, so ["a","b"] gives
	 * "a\nb\n". If the key is missing, an empty string is returned.
	 */
	public String getErrors() {
		String errorsStr = "";

		try {
			JSONObject payload = this.json.getJSONObject("payload");
			JSONArray arr = payload.getJSONArray("userInfo");

			for (int i = 0; i < arr.length(); i++) {
				errorsStr += arr.getString(i) + "\n";
			}

		} catch (Exception e) {

		}
		return errorsStr;
	}
}
