/*
 * Reply handler for PostReportRequest. It logs a report tap for every response, including null or
 * failed ones, and shows nothing to the user.
 */
package com.priberio.ui.widget.mediaatom;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;

final class ReportCallback implements Callback {
	final MediaAtom mediaAtom;

	ReportCallback(MediaAtom mediaAtom) {
		this.mediaAtom = mediaAtom;
	}

	@Override
	public final void onDone(ParsedResponse response) {
		mediaAtom.logActionSheetTap("report");
	}
}
