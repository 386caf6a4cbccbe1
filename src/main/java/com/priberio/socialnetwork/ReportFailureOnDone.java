/*
 * Defers a failure report: when onDone fires, SharingController.reportFailure gets the stored
 * target, callback and feed flag unchanged.
 */
package com.priberio.socialnetwork;

import com.priberio.socialnetwork.callbacks.DoneCallback;

final class ReportFailureOnDone implements DoneCallback {
	final ShareTarget target;
	final ShareCallback callback;
	final boolean flag;

	ReportFailureOnDone(ShareTarget shareTarget, ShareCallback shareCallback, boolean currentFeedFlag) {
		target = shareTarget;
		callback = shareCallback;
		flag = currentFeedFlag;
	}

	@Override
	public void onDone() {
		SharingController.reportFailure(target, callback, flag);
	}
}
