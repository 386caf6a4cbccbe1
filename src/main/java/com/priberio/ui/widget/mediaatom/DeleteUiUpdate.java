/*
 * Runs on the UI thread after a successful delete. A standalone atom, one bound without a
 * switchController, leaves the screen through the activity's back press. An atom inside a feed
 * list instead asks that list to remove its post. The loading dialog is dismissed last on both
 * paths.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;

import com.priberio.ui.SafeRunnable;

final class DeleteUiUpdate extends SafeRunnable {
	final DeleteCallback deleteDialogConfirmListener;

	DeleteUiUpdate(DeleteCallback deleteCallback) {
		deleteDialogConfirmListener = deleteCallback;
	}

	@Override
	public final void safeRun() {
		if (deleteDialogConfirmListener.deleteDialogConfirmListener.mUpload.mediaAtom.isStandalone) {
			((Activity) deleteDialogConfirmListener.deleteDialogConfirmListener.mUpload.mediaAtom.getContext()).onBackPressed();
		} else {
            deleteDialogConfirmListener.deleteDialogConfirmListener.mUpload.mediaAtom.switchController.removePost(deleteDialogConfirmListener.deleteDialogConfirmListener.mUpload.mediaAtom.post);
		}
		deleteDialogConfirmListener.deleteDialogConfirmListener.mUpload.mediaAtom.loadingIndicator.dismiss();
	}
}
