/*
 * List adapter for choosing users to send an item to. updateItems merges incoming items with
 * selectedItems. getView binds each row and attaches an ItemClickListener that toggles selection.
 * The runnables and handlers in this package read and write its package-private fields directly.
 * While displayItems is null or empty, the list shows a single InformationView row for the
 * loading, empty or retry state. selectedCount is tracked apart from selectedItems and pushed to
 * the top bar through notifySelectionChanged.
 */
package com.priberio.ui.listviewadapters;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.fragmenttabs.TabTag;
import com.priberio.ui.widget.rounduserpic.RoundUserpic;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.fakeitem.InformationView;
import com.priberio.ui.widget.topbar.TopBarListener;

import java.util.ArrayList;
import java.util.List;

public final class UserListAdapter<T extends ChannelItem> extends BaseCustomAdapter {
	protected LayoutInflater inflater;
	protected FragmentActivity activity;
	protected final ImageLoader imageLoader;
	protected InformationView infoView;
	/**
	 * When true, getView marks every row selected, whatever selectedItems holds.
	 */
	private boolean selectAllFlag;
	private boolean fromCache;
	/**
	 * Makes sure displayItems is copied into cachedItems only on the first cache update after
	 * resetCache.
	 */
	private boolean cacheApplied;
	List<T> selectedItems;
	List<T> displayItems;
	List<T> cachedItems;
	/**
	 * ItemClickListener raises and lowers this count and caps it at 5. setSelectedItems resets it
	 * to the list size.
	 */
	int selectedCount;
	TopBarListener topBar;
	/**
	 * Read by ShowToResultRunnable to decide whether to count the send for a hashtag campaign.
	 */
	TabTag campaign;
	ReloadListener reloadListener = new ReloadHandler(this);
	SendListener sendListener = new SendHandler(this);

	/**
	 * A top, non-cache update with no items. Selected items are still prepended, so the list ends
	 * up empty only when nothing is selected.
	 */
	private synchronized void clearItems() {
		updateItems(new ArrayList<T>(), true, false);
	}

	public final void resetCache() {
		this.fromCache = false;
		this.cacheApplied = false;
	}

	public final synchronized void updateItems(final List<T> items, final boolean isTop, final boolean isCache) {
		fromCache = isCache;
		final List<T> currentSelectedDuplicates = new ArrayList<T>();
		final List<T> newSelectedDuplicates = new ArrayList<T>();

		// Snapshots the current rows so that ReloadHandler can later restore them from
		// cachedItems.
		if (isCache && this.displayItems != null && !cacheApplied) {
			this.cachedItems.clear();
			cachedItems.addAll(this.displayItems);
			this.cacheApplied = true;
		}

		// A top update rebuilds the list from scratch. A non-top update appends to the existing
		// list.
		if (this.displayItems == null || isTop) {
			this.displayItems = new ArrayList<T>();
		}

		// Pairs each incoming item with every selected item that has the same id. The incoming
		// copy goes into the rows, and the selected object is kept for selectedItems.
		for (final T currentUserItem : items) {
			for (final T selectedUserItem : selectedItems) {
				if (currentUserItem.getId().equals(selectedUserItem.getId())) {
					currentSelectedDuplicates.add(currentUserItem);
					newSelectedDuplicates.add(selectedUserItem);
				}
			}
		}

		// Matched selected items are taken out so they are not prepended a second time below. They
		// are added back at the end.
		selectedItems.removeAll(newSelectedDuplicates);

		// Changes items in place, so the list must be mutable. On a top update, duplicates move to
		// the front; on an append they are dropped from the page.
		for (final T currentUserItem : currentSelectedDuplicates) {
			items.remove(currentUserItem);
			if (isTop) {
				items.add(0, currentUserItem);
			}
		}
		
		// Example: selected [A, C] and a top non-cache update [B, A']. Step 524 leaves
		// selectedItems as [C], items becomes [A', B], the rows become [C, A', B], and
		// selectedItems ends as [C, A].
		if (isTop) {
			this.displayItems.addAll(0, items);
			if (!isCache) {
				this.displayItems.addAll(0, this.selectedItems);
			}
		} else {
			this.displayItems.addAll(items);
		}

		this.selectedItems.addAll(newSelectedDuplicates);
	}

	@Override
	public final int getCount() {
		// With no items, the list has one row for the info view while it is visible and zero rows
		// otherwise.
		return (this.displayItems == null || this.displayItems.isEmpty()) ? ((infoView.getVisibility() == View.GONE) ? 0 : 1) : this.displayItems.size();
	}

	/**
	 * Starts with the info view visible in LOADING state, so getCount returns 1 until items
	 * arrive. displayItems stays null until the first updateItems call.
	 */
	public UserListAdapter(final FragmentActivity activity) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.imageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
		this.infoView = new InformationView(activity);
		this.infoView.setVisibility(View.GONE);
		this.activity = activity;
		this.selectedItems = new ArrayList<T>();
		this.cachedItems = new ArrayList<T>();
		this.infoView.setState(FeedState.LOADING);
		this.infoView.setVisibility(View.VISIBLE);
	}

	public final String[] getSelectedNames() {
		final int selectionCount = selectedItems.size();
		final String[] userNameArray = new String[selectionCount];

		for (int i = 0; i < selectionCount; i++) {
			userNameArray[i] = String.valueOf(selectedItems.get(i).getId());
		}

		return userNameArray;
	}

	public final View getInfoView() {
		return this.infoView;
	}

	@Override
	public final Object getItem(final int position) {
		// Returns the position itself, not the item. getItemId does the same.
		return position;
	}

	public final List<T> getItems() {
		return this.displayItems;
	}

	public final void setInfoState(final FeedState currentState) {
		this.infoView.setState(currentState);
	}

	@Override
	public final long getItemId(final int id) {
		return id;
	}

	@Override
	public final int getItemViewType(final int position) {
		// Type 1 is the info view and is used for every position while the list is empty.
		// getViewTypeCount reports 2 so that a recycled info view is not handed to a user row.
		return (this.displayItems == null || this.displayItems.isEmpty()) ? 1 : 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	public final void setSelectedItems(final List<T> items) {
		// Keeps the caller's list object itself, or a new empty list for null. The count is then
		// reset to that list's size.
		this.selectedItems = (items == null) ? new ArrayList<T>() : items;
		selectedCount = this.selectedItems.size();
		notifySelectionChanged();
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		final boolean isInfoView = getItemViewType(position) == 1;
		final UserViewHolder holder;

		if (this.displayItems != null && !this.displayItems.isEmpty()) {
			if (!isInfoView) {
				// No view to reuse: inflate a new one.
				if (convertView == null) {
					holder = new UserViewHolder();
					convertView = this.inflater.inflate(R.layout.list_show_to_item, null);
					holder.userpic = (RoundUserpic) convertView.findViewById(R.id.userpic);
					holder.nameView = (TextView) convertView.findViewById(R.id.username);
					holder.followButton = (Button) convertView.findViewById(R.id.chosen_user_icon);
					holder.container = (ViewGroup) convertView.findViewById(R.id.user_item_most_external_container);
					holder.overlayIcon = (ImageView) convertView.findViewById(R.id.is_verified_v_icon);
					convertView.setTag(holder);
				} else {
					holder = (UserViewHolder) convertView.getTag();
					holder.userpic.setImageBitmap(null);
				}

				// ItemClickListener reads this id to find which selected entry to remove.
				holder.followButton.setTag(displayItems.get(position).getId());
				// A new listener is created for each bind and captures this position. It is set on
				// both the row and the chosen-user button, so a tap on either toggles the same
				// entry.
				final ItemClickListener<T> clickListener = new ItemClickListener<T>(this, holder, position);
				convertView.setOnClickListener(clickListener);
				convertView.findViewById(R.id.chosen_user_icon).setOnClickListener(clickListener);

				final Resources res = convertView.getContext().getResources();
				this.imageLoader.loadImage(displayItems.get(position).getPictureUrl(), holder.userpic);
				holder.nameView.setText(displayItems.get(position).getName());
				final String name = holder.nameView.getText().toString();
				boolean isFriendSelected = false;
				// Selection is shown by matching names against selectedItems, not ids, unless
				// selectAllFlag marks every row as selected.
				if (!selectAllFlag) {
					for (final T selectedItem : selectedItems) {
						if (name.equals(selectedItem.getName())) {
							isFriendSelected = true;
							break;
						}
					}
				} else {
					isFriendSelected = true;
				}
				if (isFriendSelected) {
					holder.followButton.setVisibility(View.VISIBLE);
				} else {
					holder.followButton.setVisibility(View.GONE);
				}
				// Casts each displayed item to UserItem, so displayItems must hold UserItem
				// instances.
				holder.overlayIcon.setVisibility(((UserItem) displayItems.get(position)).isVerified() ? View.VISIBLE : View.GONE);

				// Here we handle the paddings of the first & last items
				final int externalPadding = res.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
				final int paddingTop;
				final int paddingBottom;
				// Same rule as in the post list. Row 0 gets top padding and the last row gets
				// bottom padding. A single row counts as first, so it gets top padding only.
				if (position == 0) {
					paddingTop = externalPadding;
					paddingBottom = 0;
				} else if (position == this.displayItems.size() - 1) {
					paddingTop = 0;
					paddingBottom = externalPadding;
				} else {
					paddingTop = 0;
					paddingBottom = 0;
				}
				holder.container.setPadding(externalPadding, paddingTop, externalPadding, paddingBottom);
				// Binding any data row hides the info view.
				this.infoView.setVisibility(View.GONE);
			} else {
				convertView = null;	
			}
		} else {
			// While the list is empty, the single row is the shared infoView instance itself.
			convertView = this.infoView;
		}		

		return convertView;
	}

	protected final void notifySelectionChanged() {
		// Posted through runOnUiThread because the top bar is a view.
		activity.runOnUiThread(new UpdateTopBarRunnable(this));
	}

	public final boolean hasSelection() {
		return !selectedItems.isEmpty();
	}

	public final List<T> getSelectedItems() {
		return selectedItems;
	}

	/*
	 * Puts the given users at the top of the list, as cached items
	 */
	@SuppressWarnings("unchecked")
	public final void setUsers(final List<PriberioUser> users) {
		// Wraps each user in a UserItem and casts the list to List<T>, so T is effectively
		// UserItem. The merge runs later on the UI thread through SetUsersRunnable.
		final List<T> changedSelection = (List<T>) new ArrayList<UserItem>(users.size());
		for (final PriberioUser user : users) {
			changedSelection.add((T) new UserItem(user.getId(),user.getUsername(), user.getUserpicUrl(),user.isVerified()));
		}

		this.activity.runOnUiThread(new SetUsersRunnable(this, changedSelection));
	}

	public final SendListener getSendListener() {
		return this.sendListener;
	}

	public final void setTopBar(final TopBarListener topBar) {
		this.topBar = topBar;
	}

	public final ReloadListener getReloadListener() {
		return reloadListener;
	}

	public final void showStatus(final boolean error) {
		// Clears the rows while keeping the selection, then sets the info view to TRY_AGAIN on
		// error or NO_ITEMS otherwise. The redraw is posted to the UI thread.
		clearItems();

		if (error) {
			this.infoView.setState(FeedState.TRY_AGAIN);
		} else {
			this.infoView.setState(FeedState.NO_ITEMS);
		}

		this.infoView.setVisibility(View.VISIBLE);
		this.activity.runOnUiThread(new NotifyRunnable(this));
	}

	public final void setCampaign(final TabTag campaign) {
		this.campaign = campaign;
	}

	public final boolean isFromCache() {
		return this.fromCache;
	}

	public final void setSelectAll(final boolean selectAllFlag) {
		// Changing the flag also drops the current selection and sets the count to 0 through
		// setSelectedItems(null). After the redraw, rows appear selected only through the flag.
		this.selectAllFlag = selectAllFlag;
		this.setSelectedItems(null);
		this.notifyDataSetChanged();
	}
}
