/*
 * Works on the adapter's package-private state. In selection mode it edits selectedItems and
 * selectedCount on the owning UserListAdapter, then calls notifySelectionChanged, which posts a
 * top-bar refresh to the UI thread. In list mode it reads only the list and the static search
 * fields of UserListAdapter2. The constructor that is used decides the mode: the three-argument
 * adapter form leaves entityList null, and the list form leaves owner and holder null.
 */
package com.priberio.ui.listviewadapters;

import android.view.View;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggles one row's selection, using the follow button's visibility as the selected state. At most
 * five users can be selected. Built from a list instead, it opens the user page of the entity at the
 * position captured when the row was bound.
 */
final class ItemClickListener<T extends ChannelItem> implements View.OnClickListener {
	final UserListAdapter<T> owner;
	final UserViewHolder holder;
	final int position;
	/**
	 * A non-null entityList means the click opens a user page. In that mode owner and holder are
	 * null and are never touched.
	 */
	final List entityList;
	final FeedScreen source;

	ItemClickListener(final UserListAdapter<T> owner, final UserViewHolder holder, final int position) {
		this.owner = owner;
		this.holder = holder;
		this.position = position;
		this.entityList = null;
		this.source = null;
	}

ItemClickListener(final List list,final int position, final FeedScreen source){
	super();
	owner = null;
	holder = null;
	entityList = list;
	this.position =position;
	this.source = source;
}

	@Override
	public final void onClick(final View view) {
		if (entityList != null) {
			openUserPage(view);
			return;
		}
		if (holder.followButton.getVisibility() == View.VISIBLE) {
			if (owner.selectedCount > 0) {
				// UserListAdapter.getView puts the row's item id in this tag, so matching is by id
				// rather than by object. Every selected entry with that id is collected and
				// removed.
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
			// The limit checks selectedCount, not the list size. When it is 5, only a toast is
			// shown and the selection stays unchanged.
			if (owner.selectedCount == 5) {
				Navigation.showToastResource(owner.activity, R.string.show_to_screen_max_limit_error_msg, Toast.LENGTH_LONG);
			} else {
				// The position was captured when the row was bound, so it indexes displayItems as
				// it was at that bind.
				owner.selectedItems.add(owner.displayItems.get(position));
				owner.selectedCount++;
				owner.notifySelectionChanged();
				holder.followButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private void openUserPage(final View v) {
		// Mark the search tab state as dismissed
		if(UserListAdapter2.tabState!=null){
		UserListAdapter2.tabState.dismissed = true;
		}
		// A nonzero searchMode logs a search-result event and opens the page with a null source.
		// Zero uses the source given to the constructor. Both branches require the view's context
		// to be a RootTabActivity and the list entry to be a BaseEntity2.
		if(UserListAdapter2.searchMode != 0){
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SEARCH_RESULT_SELECTED,new EventParam("object","user") );
			Navigation.openUserPage(((RootTabActivity) v.getContext()), ((BaseEntity2) entityList.get(position)).getId(),(FeedScreen) null);
			}else{

		Navigation.openUserPage(((RootTabActivity) v.getContext()), ((BaseEntity2) entityList.get(position)).getId(),source);
			}
	}
}
