/*
 * Registers a push-notification device token for the current user as soon as the object is
 * constructed, posting it to the user's "deviceToken" URL; any failure is swallowed and leaves
 * json unset.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

public class SaveDeviceTokenForNotifications extends Request {

	public SaveDeviceTokenForNotifications(Context context, String deviceTokenId) {
		super(context);
		
		Bundle params = new Bundle();
	    params.putString("device_token", deviceTokenId);
		params.putString("push_type", "2");
		// execute request
		try {
			// executeAPI adds the session, and getStrResponse adds the hashed device id, to these
			// parameters.
			json = executeAPI(params, Request.HTTP_METHOD_POST,getSaveDeviceTokenUrl());
		} catch (Exception e) {
		}
	}

	private String getSaveDeviceTokenUrl() {
		return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId() + "/" + "deviceToken";
	}

}
