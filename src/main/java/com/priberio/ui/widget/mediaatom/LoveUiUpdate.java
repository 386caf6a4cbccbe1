/*
 * Redraws the love button and the summary counts from the post's current state on the UI thread,
 * then logs a loved or unloved event. The trigger is reported as double_tap when the atom's
 * double-tap flag is consumed and as button otherwise. For that reason ItemClickListener marks the
 * flag before it clicks the love button.
 */
package com.priberio.ui.widget.mediaatom;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.ui.SafeRunnable;

final class LoveUiUpdate extends SafeRunnable {

	final LoveCallback loveCallback;

	LoveUiUpdate(LoveCallback callback) {
		loveCallback = callback;
	}

	@Override
	public final void safeRun() {
		loveCallback.mediaAtom.updateLoveState(loveCallback.post);
		loveCallback.mediaAtom.refreshCounts();
		AnalyticsTracker.getInstance().logEvent(
				loveCallback.post.isLoved() ? AnalyticsEvent.POST_LOVED : AnalyticsEvent.POST_UNLOVED,
			new EventParam("post_type", loveCallback.post.isVideo() ? "post_video" : "post_photo"),
			new EventParam("view_type", "list"),
			new EventParam("trigger", loveCallback.mediaAtom.doubleTapDetector.isConsumed() ? "double_tap" : "button"));
	}
}
