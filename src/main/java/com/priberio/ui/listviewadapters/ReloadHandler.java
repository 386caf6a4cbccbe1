/*
 * Reload callback for UserListAdapter. If displayItems exists, it restores cachedItems at the top
 * as a non-cache update, so selected items are prepended too, and hides the info view. Otherwise
 * it shows the info view in NO_ITEMS state. Both paths then redraw the list.
 */
package com.priberio.ui.listviewadapters;

import android.view.View;

import com.priberio.ui.widget.switchablefeed.FeedState;

final class ReloadHandler implements ReloadListener {
	final UserListAdapter owner;
	
	ReloadHandler(final UserListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onReload() {
		if (this.owner.displayItems != null) {
			this.owner.updateItems(this.owner.cachedItems, true, false);
			this.owner.infoView.setVisibility(View.GONE);		
			this.owner.notifyDataSetChanged();
		} else {
			this.owner.infoView.setState(FeedState.NO_ITEMS);
			this.owner.infoView.setVisibility(View.VISIBLE);
			this.owner.notifyDataSetChanged();
		}
	}
}
