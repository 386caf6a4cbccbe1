/*
 * Handles the answer to the Odnoklassniki photo commit, the last step of a photo share. When a
 * response arrives and there is text, it sets the user status from the task's message and suffix
 * and tracks the outcome. The task is reached through PhotoCommitCallback and then
 * UploadUrlCallback, and the params map built for the commit is reused. The caller's callback
 * receives true whenever this method runs, whatever the status call returned.
 */
package com.priberio.socialnetwork;

import android.text.TextUtils;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiApi;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiFriendsCallback;

import java.util.HashMap;

final class StatusCommitCallback extends OdnoklassnikiFriendsCallback {
	final PhotoCommitCallback photoCallback;
	final HashMap params;

	StatusCommitCallback(PhotoCommitCallback dependencyCallback, HashMap params) {
		photoCallback = dependencyCallback;
		this.params = params;
	}

	@Override
	public void onResponse(String response) {
		// A status is set only for a non-null commit response with some text; an empty or null part
		// is left out of the status.
		if (response != null && (!TextUtils.isEmpty(photoCallback.uploadCallback.task.message)
				|| !TextUtils.isEmpty(photoCallback.uploadCallback.task.suffix))) {
			// Removes the commit's photo_id, token and comment entries so the status call sends
			// only the status.
			params.clear();
			// Adds a space only when both parts are non-empty: "Hi" and "S" give "Hi S", empty and
			// "S" give "S", and "Hi" and empty give "Hi".
			params.put("status", (TextUtils.isEmpty(photoCallback.uploadCallback.task.message) ? "" : photoCallback.uploadCallback.task.message)
					+ (!TextUtils.isEmpty(photoCallback.uploadCallback.task.message) && !TextUtils.isEmpty(photoCallback.uploadCallback.task.suffix) ? " " : "")
					+ (TextUtils.isEmpty(photoCallback.uploadCallback.task.suffix) ? "" : photoCallback.uploadCallback.task.suffix));
			boolean success = OdnoklassnikiApi.callMethod("users.setStatus", "post",
					params, null, photoCallback.uploadCallback.task.context);
			if (success) {
				SharingController.trackShareFailure(photoCallback.uploadCallback.task.target.type,
						photoCallback.uploadCallback.task.flag, AnalyticsEvent.SHARE_OK);
			} else {
				SharingController.trackShareFailure(photoCallback.uploadCallback.task.target.type,
						photoCallback.uploadCallback.task.flag, AnalyticsEvent.SHARE_OK_FAILED);
			}
		}
		if (photoCallback.uploadCallback.task.callback != null) {
			photoCallback.uploadCallback.task.callback.onResult(true);
		}
	}
}
