/*
 * Cancel button of the report dialog built by ReportDialogListener; it only dismisses the dialog
 * stored on the atom, so no report is sent.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

final class ReportCancelListener implements View.OnClickListener {
	final ReportDialogListener dialogListener;

	ReportCancelListener(ReportDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public final void onClick(View view) {
		dialogListener.mediaAtom.dialog.dismiss();
	}
}
