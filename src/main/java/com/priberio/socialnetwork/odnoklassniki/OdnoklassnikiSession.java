package com.priberio.socialnetwork.odnoklassniki;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

/**
 * The app's one Odnoklassniki client: the app keys, the sign-in and the API calls. Odnoklassniki
 * sign-in is not available in this build: authorize reports a failed sign-in to the callback, no
 * session is ever logged in, and API calls fail with an IOException.
 */
public final class OdnoklassnikiSession {

	private static OdnoklassnikiSession instance;

	private final String appId;

	private OdnoklassnikiAuthCallback authCallback;

	private OdnoklassnikiSession(String appId) {
		this.appId = appId;
	}

	public static synchronized OdnoklassnikiSession create(String appId, String appSecret, String appKey) {
		instance = new OdnoklassnikiSession(appId);
		return instance;
	}

	public static synchronized boolean isInitialized() {
		return instance != null;
	}

	public static synchronized OdnoklassnikiSession getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return false;
	}

	public void logout() {
	}

	/** Sets the callback that authorize reports to. */
	public void setAuthCallback(OdnoklassnikiAuthCallback authCallback) {
		this.authCallback = authCallback;
	}

	public void authorize(Activity activity, String... scopes) {
		final OdnoklassnikiAuthCallback callback = authCallback;
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAuthFailed();
			}
		});
	}

	public String request(String method, String httpMethod) throws IOException {
		return request(method, null, httpMethod);
	}

	public String request(String method, Map<String, String> params, String httpMethod) throws IOException {
		throw new IOException("Odnoklassniki API is not available (app " + appId + ", method " + method + ")");
	}
}
