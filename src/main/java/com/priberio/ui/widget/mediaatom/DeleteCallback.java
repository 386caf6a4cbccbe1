/*
 * Finishes the delete flow when DeletePostRequest answers. It first closes the action sheet. On
 * success it shows a long toast, runs the atom's deletedCallback, removes the post locally, logs
 * the delete and posts DeleteUiUpdate to the UI thread. A failed result shows the server's
 * userInfo text, and a null response shows the network-error message.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.Callback;
import com.priberio.network.request.DeleteResult;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.Navigation;

final class DeleteCallback implements Callback {
	final DeleteConfirmListener deleteDialogConfirmListener;

	DeleteCallback(DeleteConfirmListener deleteDialogConfirmListener) {
		this.deleteDialogConfirmListener = deleteDialogConfirmListener;
	}

	@Override
	public final void onDone(ParsedResponse response) {
		DeleteResult result = (DeleteResult) response;
		deleteDialogConfirmListener.mUpload.mediaAtom.hideActionBar();

		if (result != null && result.success) {
			Navigation.showToastResource((Activity) deleteDialogConfirmListener.mUpload.mediaAtom.getContext(),
				R.string.action_btn_post_screen_delete_success_msg,
				Toast.LENGTH_LONG);
			// deletedCallback comes from the atom's constructor and may be null, so it runs only
			// when set.
			if(deleteDialogConfirmListener.mUpload.mediaAtom.deletedCallback != null){
				deleteDialogConfirmListener.mUpload.mediaAtom.deletedCallback.execute();
			}
			deleteDialogConfirmListener.mUpload.mediaAtom.post.safeRemove();
			deleteDialogConfirmListener.mUpload.mediaAtom.logActionSheetTap("delete");
			((Activity) deleteDialogConfirmListener.mUpload.mediaAtom.getContext()).runOnUiThread(new DeleteUiUpdate(this));
		} else if (result != null) {
			// The loading dialog is dismissed here only on failure; on success it stays up until
			// DeleteUiUpdate has left the screen or removed the row.
			deleteDialogConfirmListener.mUpload.mediaAtom.loadingIndicator.dismiss();
			Navigation.showToastText((Activity) deleteDialogConfirmListener.mUpload.mediaAtom.getContext(),
				result.userInfo,
				Toast.LENGTH_LONG);
		} else {
			deleteDialogConfirmListener.mUpload.mediaAtom.loadingIndicator.dismiss();
			Navigation.showToastResource((Activity) deleteDialogConfirmListener.mUpload.mediaAtom.getContext(),
				R.string.network_error_msg,
				Toast.LENGTH_LONG);
		}
	}
}
