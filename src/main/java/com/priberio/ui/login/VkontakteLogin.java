/*
 * VKontakte variant of SocialLoginTask: the request is built from the credentials' VKontakte
 * session, and a failed authentication resets the VKontakte token and user id held by UserSession.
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

public final class VkontakteLogin extends SocialLoginTask {

	@Override
	protected final void trackSignupEvent() {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_WITH_VKONTAKTE);
	}

	@Override
	protected final void clearSession() {
		// The token is cleared to null and the user id reset to 0, leaving neither value from the
		// failed attempt.
		UserSession.getInstance().setVkontakteAccessToken(null);
		UserSession.getInstance().setVkontakteUserId(Long.valueOf(0L));
		
	}

	@Override
	protected final void setLoadingState(final SmartActivity activity) {
		
	}

	@Override
	protected final void performLogin(Callback<ApiResult> callback, final AuthCredentials credentials) {
		// Uses whatever getVkontakteSession returns; the base class returns null unless
		// overridden.
		new SocialLoginRequest(callback, credentials.getVkontakteSession());
		
	}
	@Override
	protected final int getFailureMessageRes() {
		return R.string.vkontakte_failed_auth_toast_text;
	}
	
}
