/*
 * Hides the host activity's progress indicator when a feedback list signals completion; does
 * nothing if the host is not a SmartActivity.
 */
package com.priberio.ui.widget.feedback;

import com.priberio.ui.SmartActivity;
import com.priberio.ui.fragmenttabs.ProgressHideCallback;

final class FeedbackProgressHideCallback implements ProgressHideCallback {
	
	final FeedbackFragment owner;
	
	FeedbackProgressHideCallback(final FeedbackFragment fbk) {
		owner = fbk;
	}
	
	@Override
	public final void onProgressHidden() {
		if (owner.hostActivity instanceof SmartActivity) {
			((SmartActivity)owner.hostActivity).hideProgress();
		}
	}
}
