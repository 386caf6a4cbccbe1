/*
 * Facebook variant of SocialLoginTask: it logs the Facebook signup event, logs Facebook out on
 * failed authentication, and shows the Facebook failure toast.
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

public final class FacebookLogin extends SocialLoginTask {

	@Override
	protected final void trackSignupEvent() {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_WITH_FACEBOOK);
	}

	@Override
	protected final void clearSession() {
		UserSession.getInstance().logoutFacebook();
	}

	@Override
	protected final void setLoadingState(final SmartActivity activity) {
		// Shows the activity's progress indicator before the background login thread starts; the
		// other variants shown leave this step empty.
		activity.showProgress(false);
		
	}

	@Override
	protected final void performLogin(Callback<ApiResult> callback, final AuthCredentials credentials) {
		// The getter's return value is discarded, and the request below is built with the callback
		// alone.
		credentials.getFacebookSession();
		new SocialLoginRequest(callback);
	}
	
	@Override
	protected final int getFailureMessageRes() {
		return R.string.facebook_failed_auth_toast_text;
	}
	
}
