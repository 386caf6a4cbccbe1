/*
 * Handles the photo upload result in an Odnoklassniki photo share. On success it asks the API to
 * commit the photo with the task's message as comment, and StatusCommitCallback handles the
 * answer. The task's fields and the temporary image file are reached through the
 * UploadUrlCallback.
 */
package com.priberio.socialnetwork;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.UploadPhotoResult;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiApi;

import java.util.HashMap;

final class PhotoCommitCallback implements Callback {
	final UploadUrlCallback uploadCallback;

	PhotoCommitCallback(UploadUrlCallback dependencyCallback) {
		uploadCallback = dependencyCallback;
	}

	@Override
	public void onDone(ParsedResponse response) {
		// The response is cast to UploadPhotoResult; a null value means the upload gave no result.
		UploadPhotoResult photoResult = (UploadPhotoResult) response;
		if (photoResult != null) {
			String photoId = photoResult.photoId;
			String token = photoResult.token;

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("photo_id", photoId);
			params.put("token", token);
			params.put("comment", uploadCallback.task.message);
			// The same params map goes to StatusCommitCallback, which clears it and reuses it for
			// the status call.
			OdnoklassnikiApi.callMethod("photosV2.commit", "post", params,
					new StatusCommitCallback(this, params), uploadCallback.task.context);
		} else {
			SharingController.trackShareFailure(uploadCallback.task.target.type, uploadCallback.task.flag, AnalyticsEvent.SHARE_OK_FAILED);
			if (uploadCallback.task.callback != null) {
				uploadCallback.task.callback.onResult(false);
			}
		}
		// The temporary file is deleted in both branches, since the commit needs only the photo id
		// and token.
		uploadCallback.file.delete();
	}
}
