/*
 * Twitter variant of SocialLoginTask: the request is built from the credentials' Twitter session,
 * and a failed authentication clears the stored Twitter tokens.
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

public final class TwitterLogin extends SocialLoginTask {

	@Override
	protected final void trackSignupEvent() {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_WITH_TWITTER);
	}

	@Override
	protected final void clearSession() {
		// Writes a two-element array of nulls, clearing both stored Twitter token values.
		UserSession.getInstance().setTwitterTokens(new String[] {null, null});	
	}

	@Override
	protected final void setLoadingState(final SmartActivity activity) {
		
		
	}

	@Override
	protected final void performLogin(Callback<ApiResult> callback, final AuthCredentials credentials) {
		// Uses whatever getTwitterSession returns; the base class returns null unless overridden.
		new SocialLoginRequest(callback, credentials.getTwitterSession());
		
	}
	@Override
	protected final int getFailureMessageRes() {
		return R.string.twitter_failed_auth_toast_text;
	}
	
}
