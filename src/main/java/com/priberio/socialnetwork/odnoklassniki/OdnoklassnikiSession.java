package com.priberio.socialnetwork.odnoklassniki;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.priberio.network.ServerConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's one Odnoklassniki client: the app keys, the sign-in and the API calls. Odnoklassniki is
 * not reachable from this build, so this plain stand-in answers for it: authorize signs in the
 * account a test or the start sets with setAccount (with none, the sign-in is cancelled), and the
 * API calls the app makes are answered for that account (photos go up to the upload address on
 * the one address setting, ServerConfig.socialUrl). Calls before a sign-in fail with an IOException.
 */
public final class OdnoklassnikiSession {

	private static OdnoklassnikiSession instance;

	private static JSONObject account;

	private static List<String> friendIds = new ArrayList<String>();

	private static final List<String> posts = new ArrayList<String>();

	private final String appId;

	private OdnoklassnikiAuthCallback authCallback;

	private boolean loggedIn;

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

	/**
	 * The Odnoklassniki user who signs in from now on (users.getCurrentUser: uid, first_name,
	 * last_name, gender, ...) and the uids of their friends; null: nobody. Ends the current sign-in.
	 */
	public static synchronized void setAccount(JSONObject user, String... friends) {
		account = user;
		friendIds = new ArrayList<String>(Arrays.asList(friends));
		posts.clear();
		if (instance != null) {
			instance.loggedIn = false;
		}
	}

	/** What the app has posted for the account: each call's method and parameters. */
	public static synchronized List<String> getPosts() {
		return new ArrayList<String>(posts);
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void logout() {
		loggedIn = false;
	}

	/** Sets the callback that authorize reports to. */
	public void setAuthCallback(OdnoklassnikiAuthCallback authCallback) {
		this.authCallback = authCallback;
	}

	public void authorize(Activity activity, String... scopes) {
		final OdnoklassnikiAuthCallback callback = authCallback;
		synchronized (OdnoklassnikiSession.class) {
			loggedIn = account != null;
		}
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (loggedIn) {
					callback.onAuthSucceeded();
				} else {
					callback.onAuthCancelled();
				}
			}
		});
	}

	public String request(String method, String httpMethod) throws IOException {
		return request(method, null, httpMethod);
	}

	public String request(String method, Map<String, String> params, String httpMethod) throws IOException {
		synchronized (OdnoklassnikiSession.class) {
			if (!loggedIn || account == null) {
				throw new IOException("Odnoklassniki " + method + " refused (app " + appId + "): not signed in");
			}
			try {
				if (method.equals("users.getCurrentUser")) {
					return account.toString();
				} else if (method.equals("friends.get")) {
					return new JSONArray(friendIds).toString();
				} else if (method.equals("photosV2.getUploadUrl")) {
					return new JSONObject().put("upload_url", ServerConfig.socialUrl + "ok/upload").toString();
				} else if (method.equals("photosV2.commit") || method.equals("users.setStatus")) {
					posts.add(method + " " + params);
					return method.equals("users.setStatus") ? "true"
							: new JSONObject().put("photos", new JSONArray().put(new JSONObject().put("photo_id", params.get("photo_id"))
									.put("status", "SUCCESS"))).toString();
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			throw new IOException("Odnoklassniki " + method + " is not a method the stand-in answers");
		}
	}
}
