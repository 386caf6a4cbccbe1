// Stand-in for Google Play services (com.google.android.gms.plus.GooglePlusUtil): checks whether the
// Google+ app is installed and shows a plain error dialog.
package com.google.android.gms.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlusUtil {
	public static final int SUCCESS = 0;
	public static final int APP_MISSING = 1;

	private GooglePlusUtil() {
	}

	public static int checkGooglePlusApp(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
			return SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return APP_MISSING;
		}
	}

	/**
	 * The request code is ignored and the dialog only has an OK button, whereas the library's
	 * dialog offers to install the Google+ app.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return errorCode == SUCCESS ? null : new AlertDialog.Builder(activity)
				.setMessage("The Google+ app is not available (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
