/*
 * Handles the reply to the show-to-all BroadcastRequest. It dismisses the confirmation dialog
 * first on every path. Success logs the tap and shows the success toast. A null response shows the
 * generic failure text, and a failed result shows the server's errorMessage.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.BroadcastResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.Navigation;

final class ShowToAllCallback implements Callback {
	final ShowToAllConfirmListener confirmListener;

	ShowToAllCallback(ShowToAllConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public final void onDone(ParsedResponse response) {
		final BroadcastResponse result = (BroadcastResponse) response;
		confirmListener.listener.mediaAtom.dialog.dismiss();
		if (result != null && result.success) {
			confirmListener.listener.mediaAtom.logActionSheetTap("show_to_all");
			Navigation.showToastResource((Activity) confirmListener.listener.mediaAtom.getContext(), R.string.show_to_all_success_msg, Toast.LENGTH_SHORT);
		} else if (result == null) {
			Navigation.showToastResource((Activity) confirmListener.listener.mediaAtom.getContext(), R.string.show_to_all_failure_msg, Toast.LENGTH_SHORT);
		} else {
			Navigation.showToastText((Activity) confirmListener.listener.mediaAtom.getContext(), result.errorMessage, Toast.LENGTH_SHORT);
		}
	}
}
