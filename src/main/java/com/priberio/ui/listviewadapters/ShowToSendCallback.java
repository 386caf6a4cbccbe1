/*
 * Network callback for the broadcast that SendHandler creates. It casts the parsed result to
 * BroadcastResponse and posts it to the UI thread as a ShowToResultRunnable. That runnable
 * dismisses the progress dialog and shows toasts.
 */
package com.priberio.ui.listviewadapters;

import com.priberio.network.request.BroadcastResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.NamedId;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.dialog.ProgressWorkingDialog;

final class ShowToSendCallback implements Callback {
	final SendHandler owner;
	final ProgressWorkingDialog progressDialog;
	final NamedId request;
	
	ShowToSendCallback(final SendHandler owner, final ProgressWorkingDialog progressDialog, final NamedId request) {
		this.owner = owner;
		this.progressDialog = progressDialog;
		this.request = request;
	}

	@Override
	public final void onDone(final ParsedResponse result) {
		final BroadcastResponse response = (BroadcastResponse) result;
		owner.owner.activity.runOnUiThread(new ShowToResultRunnable(this, response));
	}

}
