/*
 * Finishes a VKontakte photo share once the upload has answered. It saves the uploaded photo
 * through the API client, adds the first returned attachment's id to the shared list, and posts to
 * the user's wall with combined text. A non-zero post id reports success and zero reports failure.
 * A null upload result is tracked as failure and reported as false.
 */
package com.priberio.socialnetwork;

import android.text.TextUtils;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.VkUploadResult;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.vkontakte.VkontakteAttachment;
import com.priberio.socialnetwork.vkontakte.api.VkontakteApiClient;

import java.util.List;

final class VkontakteUploadCallback implements Callback {
	final VkontakteShareTask task;
	final VkontakteApiClient client;
	final List attachments;

	VkontakteUploadCallback(VkontakteShareTask shareTask, VkontakteApiClient apiClient, List attachmentsList) {
		task = shareTask;
		client = apiClient;
		attachments = attachmentsList;
	}

	@Override
	public void onDone(ParsedResponse response) {
		// The parsed response is cast to VkUploadResult; null means the upload gave no result.
		VkUploadResult uploadResult = (VkUploadResult) response;
		if (uploadResult != null) {
			try {
				List<VkontakteAttachment> photoList = client.saveVkPhoto(uploadResult.server,
						uploadResult.hash,
						uploadResult.photo,
						Long.valueOf(UserSession.getInstance().getVkontakteUserId()));
				// Only the first saved photo is attached; an empty list throws, and the callback
				// gets false.
				attachments.add(photoList.get(0).id);
				// The wall text is the link when the text is empty, the text when the link is
				// empty, and otherwise both joined by a space, so "Hi" and "L" give "Hi L".
				long postId = client.postToWall(
						UserSession.getInstance().getVkontakteUserId(),
						TextUtils.isEmpty(task.text) ? task.link : TextUtils.isEmpty(task.link) ? task.text : task.text + " " + task.link,
						attachments);
				SharingController.trackShare("vk", task.target);
				if (postId != 0L) {
					SharingController.trackShareFailure(task.target.type, task.flag, AnalyticsEvent.SHARE_VK);
				} else {
					SharingController.trackShareFailure(task.target.type, task.flag, AnalyticsEvent.SHARE_VK_FAILED);
				}
				if (task.callback != null) {
					task.callback.onResult(postId != 0L);
				}
			} catch (Exception e) {
				if (task.callback != null) {
					task.callback.onResult(false);
				}
			}
		} else {
			SharingController.trackShareFailure(task.target.type, task.flag, AnalyticsEvent.SHARE_VK_FAILED);
			if (task.callback != null) {
				task.callback.onResult(false);
			}
		}
	}
}
