/*
 * Sends one item to the users selected in UserListAdapter. With no selection it only shows a
 * toast. Otherwise it shows a progress dialog and creates a BroadcastRequest with the selected
 * ids. ShowToSendCallback receives the dialog and later dismisses it when the response arrives.
 */
package com.priberio.ui.listviewadapters;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.NamedId;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPost.PostType;
import com.priberio.ui.Navigation;
import com.priberio.ui.dialog.ProgressWorkingDialog;

final class SendHandler implements SendListener {
	final UserListAdapter owner;
	
	SendHandler(final UserListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onSend(String caption, final String itemType, final long itemId) {
		if (this.owner.selectedItems.size() > 0) {

			// Only a non-null, empty caption on a post item is replaced, and only when the stored
			// post exists and is LIVE. A null caption is passed on unchanged.
			if ((caption != null && caption.length() == 0) && BroadcastRequest.postType.equals(itemType)) {
				final PriberioPost data = DaoQueries.getInstance().getPost(itemId);
				if (data != null && data.getType() == PostType.LIVE) {
						caption = GlobalContext.getInstance().getString(R.string.show_to_screen_default_caption_for_live_post);
				}
			}

			final ProgressWorkingDialog dialog = new ProgressWorkingDialog(owner.activity);
			dialog.setCancelBehavior(true, true);
			dialog.show();

			// getSelectedNames returns the selected items' ids as strings, in selection order.
			final String[] usernames = owner.getSelectedNames();
			final NamedId namedId = new NamedId(itemType, itemId);
			new BroadcastRequest(new ShowToSendCallback(this, dialog, namedId), namedId, usernames, caption);
		} else {
			Navigation.showToastResource(owner.activity, R.string.show_to_zero_selection_msg, Toast.LENGTH_SHORT);
		}
	}

}
