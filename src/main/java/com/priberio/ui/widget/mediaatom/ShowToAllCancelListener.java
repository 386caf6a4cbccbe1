/*
 * Cancel button of the show-to-all dialog; it takes no action of its own.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

final class ShowToAllCancelListener implements View.OnClickListener {
	final ShowToAllListener listener;

	ShowToAllCancelListener(ShowToAllListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		// Do nothing.
	}
}
