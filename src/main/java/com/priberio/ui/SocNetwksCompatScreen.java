package com.priberio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.app.PriberioFragmentActivity;
import com.priberio.socialnetwork.callbacks.DoneCallback;
import com.priberio.ui.dialog.ProgressWorkingDialog;

/**
 * Base of the app's screens: the working dialog, and the social network sign-ins that hand their
 * results back through onActivityResult.
 */
public abstract class SocNetwksCompatScreen extends PriberioFragmentActivity {

	private ProgressWorkingDialog progressDialog;
	private DoneCallback doneCallback;

	/**
	 * The social network SDKs need Android 2.3 (API 9) or later.
	 */
	public static boolean isSupported(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Tells the user that social networks are not available on this device; the callback, when
	 * given, runs after the notice.
	 */
	public static void show(Context context, DoneCallback callback) {
		Toast.makeText(context, R.string.social_networks_not_supported, Toast.LENGTH_LONG).show();
		if (callback != null) {
			callback.onDone();
		}
	}

	public void showProgress(boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressWorkingDialog(this);
		}
		progressDialog.setCancelBehavior(cancelable, false);
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs once, on the next activity result, e.g. after a Google Play services resolution.
	 */
	public final void setDoneCallback(DoneCallback callback) {
		doneCallback = callback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (doneCallback != null) {
			DoneCallback callback = doneCallback;
			doneCallback = null;
			callback.onDone();
		}
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		super.onDestroy();
	}
}
