/*
 * Confirm button of the delete dialog. It dismisses the dialog, shows a cancelable loading dialog
 * and sends DeletePostRequest for the atom's post, and DeleteCallback handles the reply.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.network.request.DeletePostRequest;

final class DeleteConfirmListener implements android.view.View.OnClickListener {
	final DeleteListener mUpload;

	DeleteConfirmListener(DeleteListener uploadWidget) {
		mUpload = uploadWidget;
	}

	@Override
	public final void onClick(View v) {
		mUpload.mediaAtom.dialog.dismiss();
		mUpload.mediaAtom.loadingIndicator.setCancelBehavior(true,true);
		mUpload.mediaAtom.loadingIndicator.show();
		new DeletePostRequest(new DeleteCallback(this), mUpload.mediaAtom.post.getId());
	}
}
