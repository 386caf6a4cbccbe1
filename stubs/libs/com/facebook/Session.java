// Stand-in for the Facebook SDK 3.x (com.facebook.Session). Facebook's login and Graph service are
// not reachable here: a session opens only for the account a test or the start sets with
// setAccount (the user signing in on the login dialog); with none set, opening it ends as a
// cancelled login (CLOSED_LOGIN_FAILED). The account's Graph data is answered by graph().
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
	private static Session activeSession;
	private static JSONObject account;
	private static List<String> friendIds = new ArrayList<String>();
	private static final List<JSONObject> posts = new ArrayList<JSONObject>();

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public Session(Context context) {
	}

	/**
	 * The Facebook user who signs in on the login dialog from now on (its Graph "me": id, first_name,
	 * last_name, email, ...), and the ids of their friends; null: nobody signs in.
	 */
	public static synchronized void setAccount(JSONObject me, String... friends) {
		account = me;
		friendIds = new ArrayList<String>(Arrays.asList(friends));
		posts.clear();
	}

	/** What the app has posted to the account's timeline or pages: the graph path and the parameters. */
	public static synchronized List<JSONObject> getPosts() {
		return new ArrayList<JSONObject>(posts);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Opens a new active session: signed in when an account is set, else a cancelled login. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (callback != null) {
			session.addCallback(callback);
		}
		session.state = SessionState.OPENING;
		synchronized (Session.class) {
			if (account != null) {
				session.accessToken = "fb-" + account.optString("id");
				session.permissions.add("basic_info");
				session.postState(SessionState.OPENED, null);
			} else {
				session.postState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("User canceled log in."));
			}
		}
		return session;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final SessionState getState() {
		return state;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public final void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public final void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	/** The signed-in user grants the permissions asked for: the token is updated with them. */
	public final void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		}
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		postState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		postState(SessionState.CLOSED, null);
	}

	/**
	 * The Graph API as the signed-in account sees it: GET me, me/friends, me/picture, me/accounts;
	 * POST .../feed and .../photos (kept in getPosts). Throws for anything else.
	 */
	final JSONObject graph(HttpMethod method, String path, Bundle parameters) throws JSONException {
		synchronized (Session.class) {
			if (!isOpened() || account == null) {
				throw new FacebookException("no open session");
			}
			if (method == HttpMethod.POST && (path.endsWith("/feed") || path.endsWith("/photos"))) {
				JSONObject post = new JSONObject().put("path", path);
				for (String key : parameters.keySet()) {
					Object value = parameters.get(key);
					post.put(key, value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
				}
				posts.add(post);
				return new JSONObject().put("id", account.optString("id") + "_" + posts.size());
			}
			if (method == HttpMethod.GET && path.equals("me")) {
				return account;
			}
			if (method == HttpMethod.GET && path.equals("me/friends")) {
				JSONArray data = new JSONArray();
				for (String id : friendIds) {
					data.put(new JSONObject().put("id", id));
				}
				return new JSONObject().put("data", data);
			}
			if (method == HttpMethod.GET && path.equals("me/picture")) {
				return new JSONObject().put("data", new JSONObject().put("url", account.optString("picture"))
						.put("is_silhouette", !account.has("picture")));
			}
			if (method == HttpMethod.GET && path.equals("me/accounts")) {
				return new JSONObject().put("data", new JSONArray());
			}
			throw new FacebookException("unknown Graph call: " + method + " " + path);
		}
	}

	/** Sets the new state and tells every callback on the main thread, as the SDK does. */
	private void postState(final SessionState newState, final Exception exception) {
		state = newState;
		final List<StatusCallback> targets;
		synchronized (callbacks) {
			targets = new ArrayList<StatusCallback>(callbacks);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : targets) {
					callback.call(Session.this, newState, exception);
				}
			}
		});
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {
		final Activity activity;
		final List<String> permissions;
		int requestCode;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}

		public final NewPermissionsRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}
}
