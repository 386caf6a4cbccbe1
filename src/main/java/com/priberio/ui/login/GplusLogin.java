/*
 * Google+ variant of SocialLoginTask: the login request is built from the plus client held by
 * UserSession, not from the passed credentials, and a failed authentication disconnects Google+.
 */
package com.priberio.ui.login;

import com.google.android.gms.plus.b_2;
import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.network.request.Callback;
import com.priberio.network.request.SocialLoginRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.ui.SmartActivity;

public final class GplusLogin extends SocialLoginTask {

	@Override
	protected final void trackSignupEvent() {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_WITH_GPLUS);
	}

	@Override
	protected final void clearSession() {
		UserSession.getInstance().disconnectGplus();
	}

	@Override
	protected final void setLoadingState(final SmartActivity activity) {
		
		
	}

	@Override
	protected final void performLogin(Callback<ApiResult> callback, final AuthCredentials credentials) {
		// Runs on the background thread started by SocialLoginTask.login, like every performLogin.
		final b_2 plusClient = UserSession.getInstance().getPlusClient();
		new SocialLoginRequest(callback, plusClient);
		
	}
	
	@Override
	protected final int getFailureMessageRes() {
		return R.string.gplus_failed_auth_toast_text;
	}
	
}
