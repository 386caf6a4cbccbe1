/*
 * Holds the arguments of a Google+ share so the share can be retried. When the Google+ app check
 * fails, SharingController sets this object as the activity's done callback before it shows the
 * error dialog. onDone then repeats the same share call.
 */
package com.priberio.socialnetwork;

import com.priberio.socialnetwork.callbacks.DoneCallback;
import com.priberio.ui.SmartActivity;

public final class GooglePlusShareTask implements DoneCallback {

	private SmartActivity activity;

	private Boolean isVideo;

	private String shortMessageToShare;

	private String longMessageToShare;

	private String textLinkToShare;

	private boolean fromUpload;

	private ShareTarget target;

	public GooglePlusShareTask(SmartActivity activity, ShareTarget target, Boolean isVideo, String shortMessageToShare, String longMessageToShare, String textLinkToShare,
			boolean fromUpload) {
		this.activity = activity;
		this.target = target;
		this.isVideo = isVideo;
		this.shortMessageToShare = shortMessageToShare;
		this.longMessageToShare = longMessageToShare;
		this.textLinkToShare = textLinkToShare;
		this.fromUpload = fromUpload;
	}

	/**
	 * Calls shareToGooglePlus again with the same arguments, so availability is checked again and
	 * a new task is set if the app is still unavailable.
	 */
	@Override
	public final void onDone() {
		/* share to GooglePlus */
		SharingController.shareToGooglePlus(activity, target, isVideo, shortMessageToShare, longMessageToShare, textLinkToShare, fromUpload);
	}
}
