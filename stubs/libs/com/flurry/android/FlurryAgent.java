// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent): events go to the log, no network.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled = true;

	private FlurryAgent() {
	}

	/** The SDK's own console lines (its sessions); events are sent either way. */
	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void onStartSession(Context context, String apiKey) {
		console("session start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		console("session end " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventName) {
		log(eventName);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		log(eventName + " " + parameters);
	}

	public static void onEvent(String eventName, Map<String, String> parameters) {
		logEvent(eventName, parameters);
	}

	private static void log(String message) {
		Log.d(TAG, message);
	}

	private static void console(String message) {
		if (logEnabled) {
			log(message);
		}
	}
}
