package com.priberio.ui.listviewadapters;

import android.view.View;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.ui.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggles one row's selection, using the follow button's visibility as the selected state. At most
 * five users can be selected.
 */
final class ItemClickListener<T extends ChannelItem> implements View.OnClickListener {
	final UserListAdapter<T> owner;
	final UserViewHolder holder;
	final int position;

	ItemClickListener(final UserListAdapter<T> owner, final UserViewHolder holder, final int position) {
		this.owner = owner;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(final View view) {
		if (holder.followButton.getVisibility() == View.VISIBLE) {
			// Every selected entry with this row's id is removed, but selectedCount drops by
			// exactly one.
			if (owner.selectedCount > 0) {
				Long tagId =(Long)holder.followButton.getTag();
				final List<T> toRemove = new ArrayList<T>();
				for (final T item : owner.selectedItems ) {
					if(item.getId().equals(tagId)) {
						toRemove.add(item);
					}
				}
				
				if (!toRemove.isEmpty()) {
					owner.selectedItems.removeAll(toRemove);					
				}
				owner.selectedCount--;
				owner.notifySelectionChanged();
				holder.followButton.setVisibility(View.GONE);
			}
		} else {
			// Adding is refused once selectedCount reaches five.
			if (owner.selectedCount == 5) {
				Navigation.showToastResource(owner.activity, R.string.show_to_screen_max_limit_error_msg, Toast.LENGTH_LONG);
			} else {
				// The item is taken from the position captured when the row was bound.
				owner.selectedItems.add(owner.displayItems.get(position));
				owner.selectedCount++;
				owner.notifySelectionChanged();
				holder.followButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
