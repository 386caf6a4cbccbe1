package com.priberio.socialnetwork.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts the Facebook sign-in for the older screens and reports its end to the listener on the
 * main thread. Facebook sign-in is not available in this build, so it reports an unsuccessful
 * authentication.
 */
public class GetFacebookToken {

	public GetFacebookToken(Facebook facebook, Activity activity, final OnFacebookAuthenticationEndListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUnsuccessfullAuthentication();
			}
		});
	}
}
