/*
 * Cancel button of the delete dialog built by DeleteListener; it only dismisses the dialog stored
 * on the atom, so the post is kept.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

final class DeleteCancelListener implements android.view.View.OnClickListener {
	final DeleteListener mUpload;

	DeleteCancelListener(DeleteListener uploadWidget) {
		mUpload = uploadWidget;
	}

	@Override
	public final void onClick(View v) {
		mUpload.mediaAtom.dialog.dismiss();
	}
}
