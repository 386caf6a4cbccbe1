package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

/**
 * Reports the app's install on this device (by its digested device id), once.
 */
public class PostDeviceIdOnFirstRun extends Request {

	public PostDeviceIdOnFirstRun(Context context, String digestedDeviceId) {
		super(context);
		Bundle params = new Bundle();
		params.putString("device_id", digestedDeviceId);
		try {
			json = executeAPI(params, Request.HTTP_METHOD_POST, APIConstants.getBaseUrl(context) + "installs");
		} catch (Exception e) {
		}
	}

	public boolean wasSuccessfulRequest() {
		return json != null && !isFailedRequest(json);
	}
}
