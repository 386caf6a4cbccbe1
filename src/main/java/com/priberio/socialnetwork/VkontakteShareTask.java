/*
 * Shares to VKontakte from a SafeRunnable, using an API client built from the session's access
 * token. With an image, the bitmap is saved to a temporary file and uploaded to a server fetched
 * for the user, and VkontakteUploadCallback makes the wall post using the shared attachment list.
 * Without an image, the link goes to the wall as an attachment along with the text, and the result
 * is tracked and reported here.
 */
package com.priberio.socialnetwork;

import android.graphics.Bitmap;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.image.ImageCacheUtil;
import com.priberio.log.ErrorLogger;
import com.priberio.network.request.UploadPhotoFileRequest;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.vkontakte.api.VkontakteApiClient;
import com.priberio.ui.SafeRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class VkontakteShareTask extends SafeRunnable {
	final Bitmap image;
	final String text;
	final String link;
	final ShareTarget target;
	final boolean flag;
	final ShareCallback callback;

	VkontakteShareTask(Bitmap bitmap, String text, String link, ShareTarget shareTarget,
			boolean currentFeedFlag, ShareCallback shareCallback) {
		image = bitmap;
		this.text = text;
		this.link = link;
		this.target = shareTarget;
		flag = currentFeedFlag;
		callback = shareCallback;
	}

	@Override
	public void safeRun() {
		// This list is shared with VkontakteUploadCallback, which adds the uploaded photo's id
		// before posting.
		List attachments = new ArrayList();
		VkontakteApiClient client = new VkontakteApiClient(
				UserSession.getInstance().getVkontakteAccessToken(), "YOUR_VK_APP_ID");
		try {
			if (image != null) {
				File file = ImageCacheUtil.saveTempPhoto(image);
				// The upload server lookup runs on this thread; if it throws, the catch block
				// reports failure.
				String uploadServer = client.getUploadServer(
						UserSession.getInstance().getVkontakteUserId());
				new UploadPhotoFileRequest(new VkontakteUploadCallback(this, client, attachments),
						file.getAbsolutePath(), uploadServer);
				return;
			}
			// Without an image or link nothing is posted and the callback reports failure.
			if (link != null) {
				attachments.add(link);
				long postId = client.postToWall(UserSession.getInstance().getVkontakteUserId(), text, attachments);
				// A zero post id is tracked as failure and reported to the callback as such.
				if (postId != 0L) {
					SharingController.trackShareFailure(target.type, flag, AnalyticsEvent.SHARE_VK);
				} else {
					SharingController.trackShareFailure(target.type, flag, AnalyticsEvent.SHARE_VK_FAILED);
				}
				// The share is tracked under "vk" after the outcome event, whatever the post id
				// was.
				SharingController.trackShare("vk", target);
				if (callback != null) {
					callback.onResult(postId != 0L);
				}
			} else if (callback != null) {
				callback.onResult(false);
			}
		} catch (Exception e) {
			SharingController.trackShareFailure(target.type, flag, AnalyticsEvent.SHARE_VK_FAILED);
			ErrorLogger.logError("SharingController", "Error while posting on VKontakte : " + e.getMessage());
			if (callback != null) {
				callback.onResult(false);
			}
		}
	}
}
