// Stand-in for Google Analytics for Android v1 (com.google.android.apps.analytics.GoogleAnalyticsTracker): page views go to the log, no network.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final String[] customVars = new String[6];
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Only the account id is kept; the dispatch period and context are ignored, so nothing is ever
	 * dispatched.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public void stopSession() {
		accountId = null;
	}

	public boolean setCustomVar(int index, String name, String value) {
		if (index < 1 || index >= customVars.length) {
			return false;
		}
		customVars[index] = name + "=" + value;
		return true;
	}

	public void trackPageView(String pageUrl) {
		Log.d("GoogleAnalyticsTracker", accountId + " " + pageUrl);
	}
}
