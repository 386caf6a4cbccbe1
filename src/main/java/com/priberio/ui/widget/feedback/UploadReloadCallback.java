/*
 * Marks a media comment upload as pending by setting refreshPending, which keeps the refresh
 * receiver registered.
 */
package com.priberio.ui.widget.feedback;

final class UploadReloadCallback extends ReloadCallback {

	final FeedbackFragment owner;
	
	UploadReloadCallback(final FeedbackFragment feedbackFragment) {
		super(feedbackFragment);
		owner = feedbackFragment;
	}

	@Override
	public final void run() {
		owner.refreshPending = true;
	}

}
