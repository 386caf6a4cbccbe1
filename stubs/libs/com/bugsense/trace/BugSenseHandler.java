// Stand-in for the BugSense crash reporting SDK (com.bugsense.trace.BugSenseHandler): reports go to the log, no network.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public final class BugSenseHandler {
	private static final String TAG = "BugSenseHandler";
	private static String userIdentifier;

	private BugSenseHandler() {
	}

	/**
	 * The API key is ignored in this stub, whereas the real SDK sets up its reporting with it.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
		startSession(context);
	}

	public static void startSession(Context context) {
		Log.d(TAG, "session start " + context.getClass().getSimpleName());
	}

	public static void closeSession(Context context) {
		Log.d(TAG, "session end " + context.getClass().getSimpleName());
	}

	public static void setUserIdentifier(String identifier) {
		userIdentifier = identifier;
	}

	public static void sendException(Exception e) {
		Log.w(TAG, "handled exception, user " + userIdentifier, e);
	}
}
