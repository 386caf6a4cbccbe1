/*
 * Confirm button of the report dialog. The reported toast is shown before the request is even
 * sent, so it appears whatever the server replies. The button then starts the report through the
 * atom and dismisses the dialog.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.ui.Navigation;

final class ReportConfirmListener implements View.OnClickListener {
	final ReportDialogListener dialogListener;

	ReportConfirmListener(ReportDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public final void onClick(View v) {
		Navigation.showToastResource((Activity) dialogListener.mediaAtom.getContext(), R.string.action_btn_reported_msg, Toast.LENGTH_LONG);
		dialogListener.mediaAtom.reportPost();
		dialogListener.mediaAtom.dialog.dismiss();
	}
}
