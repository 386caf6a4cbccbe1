/*
 * Sends AnalyticsEvent values to Flurry, optionally with string parameters, through static
 * logEvent methods; getInstance lazily creates an instance that logging does not need.
 */
package com.priberio.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {
	private static AnalyticsTracker instance;

	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	/*
	 * Public methods
	 */
	public static void logEvent(AnalyticsEvent eventName) {
		logEvent(eventName, null);
	}

	public static void logEvent(AnalyticsEvent event, EventParam... params) {
		if (event == null) {
			return;
		}
		Map<String, String> bundle = null;
		// A null params array, as passed by the one-argument overload, sends the bare event; a
		// later duplicate key overwrites an earlier one.
		if (params != null) {
			bundle = new HashMap<String, String>();
			for (EventParam pair : params) {
				bundle.put(pair.key, pair.value);
			}
		}
		if (bundle == null) {
			FlurryAgent.logEvent(event.getEventName());
		} else {
			FlurryAgent.logEvent(event.getEventName(), bundle);
		}
		new StringBuilder().append(event.name()).append(" ").append(bundle == null ? "" : bundle.toString());
	}
}
