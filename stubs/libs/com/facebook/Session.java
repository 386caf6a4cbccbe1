// Stand-in for the Facebook SDK 3.x (com.facebook.Session). Facebook sign-in is not available here:
// opening a session reports CLOSED_LOGIN_FAILED to its callbacks, so no session is ever open.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Opens a new active session; the sign-in fails at once as the service is not available. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (callback != null) {
			session.addCallback(callback);
		}
		session.state = SessionState.OPENING;
		session.postState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Facebook sign-in is not available"));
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

	/** No permission dialog can be shown: the session keeps its permissions and says so. */
	public final void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		}
		postState(state, new FacebookException("Facebook permissions are not available"));
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		postState(SessionState.CLOSED, null);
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
