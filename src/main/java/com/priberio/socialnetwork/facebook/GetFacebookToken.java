package com.priberio.socialnetwork.facebook;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priberio.session.UserSession;

/**
 * Starts the Facebook sign-in for the older screens through the SDK's session and reports its end
 * to the listener on the main thread: the access token, kept in facebook and in the session as the
 * older screens read it, or an unsuccessful authentication.
 */
public class GetFacebookToken {

	public GetFacebookToken(final Facebook facebook, Activity activity, final OnFacebookAuthenticationEndListener listener) {
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (state.isOpened()) {
					session.removeCallback(this);
					facebook.setAccessToken(session.getAccessToken());
					UserSession.getInstance().setFacebookAccessToken(session.getAccessToken());
					listener.onTokenGotten(session.getAccessToken());
				} else if (state.isClosed()) {
					session.removeCallback(this);
					listener.onUnsuccessfullAuthentication();
				}
			}
		});
	}
}
