// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil): the
// stand-in services (GCM's GoogleCloudMessaging among them) are part of the app, so they are always
// available; the error dialog is a plain one.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return errorCode == ConnectionResult.SUCCESS ? null : new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
