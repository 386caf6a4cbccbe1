/*
 * Logs share analytics for the share sheet that ShareListener opens; this listener is passed to
 * the top bar's share options. Every action logs a generic share event carrying the action's
 * value.
 */
package com.priberio.ui.widget.mediaatom;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.ui.fragmenttabs.mediapage.PostAction;

final class ShareSheetListener extends MediaPageCallback {
	final MediaAtom mediaAtom;

	ShareSheetListener(MediaAtom mediaAtom) {
		super();
		this.mediaAtom = mediaAtom;
	}

	@Override
	public final void onPageUpdate(PostAction action) {
		// The generic event is logged first for every action. The checks below add at most one
		// more event, since an action equals only one constant. Each such event is marked as not
		// coming from an upload.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SHARE,
				new EventParam("object", "post"),
				new EventParam("type", action.getValue()));

		if (action == PostAction.FACEBOOK) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SHARE_FACEBOOK,
					new EventParam("object", "post"),
					new EventParam("from_upload", "false"));
		}

		if (action == PostAction.ODNOKLASSNIKI) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SHARE_ODNOKLASSNIKI,
					new EventParam("object", "post"),
					new EventParam("from_upload", "false"));
		}

		if (action == PostAction.VKONTAKTE) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SHARE_VKONTAKTE,
					new EventParam("object", "post"),
					new EventParam("from_upload", "false"));
		}

		if (action == PostAction.TWITTER) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SHARE_TWITTER,
					new EventParam("object", "post"),
					new EventParam("from_upload", "false"));
		}
	}
}
