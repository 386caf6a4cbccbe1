/*
 * Turns the result of a Facebook Graph request into share tracking and a boolean for the caller. A
 * null response, or one that carries an error, counts as failure; any other response is tracked as
 * a Facebook share.
 */
package com.priberio.socialnetwork;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.priberio.analytics.AnalyticsEvent;

final class FacebookShareCallback implements Callback {
	final ShareTarget target;
	final boolean flag;
	final ShareCallback callback;

	FacebookShareCallback(ShareTarget shareTarget, boolean currentFeedFlag, ShareCallback shareCallback) {
		target = shareTarget;
		flag = currentFeedFlag;
		callback = shareCallback;
	}

	@Override
	public void onCompleted(Response response) {
		boolean success;
		if (response == null || response.getError() != null) {
			success = false;
		} else {
			success = true;
			SharingController.trackShare("facebook", target);
		}
		// The outcome event is recorded only when the target type is known, but the caller's
		// callback is notified either way.
		if (target != null && target.type != null) {
			SharingController.trackShareFailure(target.type, flag,
					success ? AnalyticsEvent.SHARE_FACEBOOK : AnalyticsEvent.SHARE_FACEBOOK_FAILED);
		}
		if (callback != null) {
			callback.onResult(success);
		}
	}
}
