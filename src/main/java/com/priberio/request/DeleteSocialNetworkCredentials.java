/*
 * Sends a DELETE to the facebook or twitter plugin path of the signed-in user, chosen by the flag,
 * and reports the server's success field.
 */
package com.priberio.request;

import android.content.Context;

import com.priberio.userdetails.UserDetails;

/**
 * Unlinks the signed-in user's Facebook (or else Twitter) account on the server.
 */
public class DeleteSocialNetworkCredentials extends Request {
	private final boolean facebook;

	public DeleteSocialNetworkCredentials(Context context, boolean facebook) {
		super(context);
		this.facebook = facebook;
	}

	public boolean getRequestResult() {
		try {
			// For user 5 with the flag set the path is users/5/plugins/facebook; any exception
			// gives false.
			json = executeAPI(Request.HTTP_METHOD_DELETE, APIConstants.getUserBaseUrl(context)
					+ UserDetails.getInstance(context).getId() + "/plugins/" + (facebook ? "facebook" : "twitter"));
			return json != null && json.getBoolean("success");
		} catch (Exception e) {
			return false;
		}
	}
}
