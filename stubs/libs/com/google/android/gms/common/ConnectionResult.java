// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): the outcome of
// a connection to a Play services client; its resolution is the activity that resolves it.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final Intent resolution;

	public ConnectionResult(int errorCode, Intent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final boolean hasResolution() {
		return resolution != null;
	}

	public final void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startActivityForResult(resolution, requestCode);
		}
	}
}
