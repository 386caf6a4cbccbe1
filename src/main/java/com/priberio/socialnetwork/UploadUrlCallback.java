/*
 * Handles the Odnoklassniki answer to photosV2.getUploadUrl. It reads upload_url from the JSON
 * response and builds an upload request for the temporary file, with PhotoCommitCallback as the
 * next step. It holds the originating ShareStatusTask and the temporary file for the later steps.
 */
package com.priberio.socialnetwork;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.network.request.UploadPhotoRequest;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiFriendsCallback;

import java.io.File;

import org.json.JSONObject;

final class UploadUrlCallback extends OdnoklassnikiFriendsCallback {
	final ShareStatusTask task;
	final File file;

	UploadUrlCallback(ShareStatusTask statusTask, File imageFile) {
		task = statusTask;
		file = imageFile;
	}

	@Override
	public void onResponse(String response) {
		// upload url
		String uploadUrl = null;
		try {
			// On a parse failure the failure is tracked and reported, and no upload request is made.
			JSONObject jsonObj = new JSONObject(response);
			uploadUrl = jsonObj.getString("upload_url");
		} catch (Exception e) {
			SharingController.trackShareFailure(task.target.type, task.flag, AnalyticsEvent.SHARE_OK_FAILED);
			file.delete();
			if (task.callback != null) {
				task.callback.onResult(false);
			}
			return;
		}
		// The file stays on disk for this upload; PhotoCommitCallback deletes it when the upload
		// answers.
		new UploadPhotoRequest(new PhotoCommitCallback(this), file.getAbsolutePath(), uploadUrl);
	}
}
