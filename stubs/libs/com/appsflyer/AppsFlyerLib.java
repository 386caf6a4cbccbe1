// Stand-in for the AppsFlyer SDK, old static API (com.appsflyer.AppsFlyerLib): tracking goes to the log, no network.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {
	private static String appsFlyerKey;

	private AppsFlyerLib() {
	}

	public static void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}

	public static void sendTracking(Context context) {
		Log.d("AppsFlyerLib", "launch " + context.getPackageName() + " key " + appsFlyerKey);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.d("AppsFlyerLib", eventName + " " + eventValue);
	}
}
