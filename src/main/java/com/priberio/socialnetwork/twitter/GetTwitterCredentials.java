package com.priberio.socialnetwork.twitter;

import android.app.Activity;
import android.os.Handler;

/**
 * Starts the Twitter sign-in for the older screens and reports its end to the listener through the
 * given handler. Twitter sign-in is not available in this build, so it reports an unsuccessful
 * authentication.
 */
public class GetTwitterCredentials {

	public GetTwitterCredentials(Activity activity, Handler handler, final OnTwitterAuthenticationEndListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onUnsuccessfullAuthentication();
			}
		});
	}
}
