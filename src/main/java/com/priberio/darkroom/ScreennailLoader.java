/*
 * Decodes an image from a Uri on a background thread with a 1024x768 request, then on the UI
 * thread shows a centred failure toast when no bitmap came back. The listener always receives the
 * result, even when it is null.
 */
package com.priberio.darkroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.log.ErrorLogger;
import com.priberio.widget.FontToast;

public final class ScreennailLoader extends AsyncTask<Uri, Void, Bitmap> {

	private final Context context;
	private final BitmapLoadListener callback;

	@Override protected final Bitmap doInBackground(Uri... param) {
		Bitmap out = null;
		// A null Uri skips loading and yields null.
		if (param[0] != null) {
			try {
				out = new BitmapLoader(context).load(param[0], 1024, 768);
			} catch (OutOfMemoryError outOfMemoryError) {
			    ErrorLogger.logError("LoadScreennailTask", "OOM 1024x768");
			}
		}
		return out;
	}

	@Override protected final void onPostExecute(Bitmap result) {
		if (result == null) {
			Toast toast = FontToast.makeFontToast(
					context, R.string.loading_failure, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		callback.onLoaded(result);
	}

	public ScreennailLoader(Context context, BitmapLoadListener listener) {
		this.context = context;
		callback = listener;
	}
}
