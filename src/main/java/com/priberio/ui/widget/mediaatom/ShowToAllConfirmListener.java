/*
 * Confirm button of the show-to-all dialog. It sends a BroadcastRequest for the post id captured
 * when the dialog was built, and ShowToAllCallback handles the reply.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.NamedId;

final class ShowToAllConfirmListener implements View.OnClickListener {

	final NamedId namedId;

	final ShowToAllListener listener;

	ShowToAllConfirmListener(ShowToAllListener listener, NamedId namedId) {
		this.listener = listener;
		this.namedId = namedId;
	}

	@Override
	public final void onClick(View view) {
		new BroadcastRequest(new ShowToAllCallback(this), namedId);
	}
}
