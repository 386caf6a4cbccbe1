/*
 * Shares to Odnoklassniki from a SafeRunnable. With an image, the bitmap is saved to a temporary
 * file and a callback chain takes over: UploadUrlCallback, then PhotoCommitCallback, then
 * StatusCommitCallback. Each step reads this task's text, suffix, target, flag, context and
 * callback. Without an image, the status is set directly with users.setStatus, and the outcome is
 * tracked and reported here.
 */
package com.priberio.socialnetwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.image.ImageCacheUtil;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiApi;
import com.priberio.ui.SafeRunnable;

import java.util.HashMap;

final class ShareStatusTask extends SafeRunnable {
	final Bitmap image;
	final ShareTarget target;
	final boolean flag;
	final String message;
	final String suffix;
	final Context context;
	final ShareCallback callback;

	ShareStatusTask(Bitmap bitmap, ShareTarget shareTarget, boolean currentFeedFlag,
			String text, String linkSuffix, Context ctx, ShareCallback shareCallback) {
		image = bitmap;
		target = shareTarget;
		flag = currentFeedFlag;
		message = text;
		suffix = linkSuffix;
		context = ctx;
		callback = shareCallback;
	}

	@Override
	public void safeRun() {
		try {
			if (image != null) {
				// The local variable shadows the callback field; the upload chain calls the
				// field's callback later, so this method returns right after starting it.
				UploadUrlCallback callback = new UploadUrlCallback(this, ImageCacheUtil.saveTempPhoto(image));
				OdnoklassnikiApi.callMethod("photosV2.getUploadUrl", "post", null, callback, context);
				return;
			}
			// A text-only status needs a suffix; with neither image nor suffix nothing is sent and
			// the callback gets false.
			if (suffix != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				// For example, message "Look" and suffix "S" give "Look S", while an empty message
				// gives just "S".
				params.put("status", TextUtils.isEmpty(message) ? suffix : message + " " + suffix);
				// No response callback is passed, so the boolean returned by callMethod is the
				// only result.
				boolean success = OdnoklassnikiApi.callMethod("users.setStatus", "post", params, null, context);
				if (success) {
					SharingController.trackShareFailure(target.type, flag, AnalyticsEvent.SHARE_OK);
				} else {
					SharingController.trackShareFailure(target.type, flag, AnalyticsEvent.SHARE_OK_FAILED);
				}
				// The callback gets the setStatus result; an exception also reports
				// false.
				if (callback != null) {
					callback.onResult(success);
				}
			} else if (callback != null) {
				callback.onResult(false);
			}
			return;
		} catch (Exception e) {
			SharingController.trackShareFailure(target.type, flag, AnalyticsEvent.SHARE_OK_FAILED);
			if (callback != null) {
				callback.onResult(false);
			}
		}
	}
}
