/*
 * Odnoklassniki variant of SocialLoginTask: the request is built from the credentials'
 * Odnoklassniki session, and a failed authentication logs Odnoklassniki out of UserSession.
 */
package com.priberio.ui.login;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.network.request.Callback;
import com.priberio.network.request.SocialLoginRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.ui.SmartActivity;

public final class OdnoklassnikiLogin extends SocialLoginTask {

	@Override
	protected final void trackSignupEvent() {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_WITH_OK);
	}

	@Override
	protected final void clearSession() {
		UserSession.getInstance().logoutOdnoklassniki();
	}

	@Override
	protected final void setLoadingState(final SmartActivity activity) {
		
		
	}

	@Override
	protected final void performLogin(Callback<ApiResult> callback, final AuthCredentials credentials) {
		// Uses whatever getOdnoklassnikiSession returns; the base class returns null unless
		// overridden.
		new SocialLoginRequest(callback, credentials.getOdnoklassnikiSession());
		
	}
	
	@Override
	protected final int getFailureMessageRes() {
		return R.string.odno_failed_auth_toast_text;
	}
	
}
