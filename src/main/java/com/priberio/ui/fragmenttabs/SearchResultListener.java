/*
 * Feeds search results from the top bar back into the fragment's user list. Only the user results
 * are used, and the list's loading indicator follows the search's loading state.
 */
package com.priberio.ui.fragmenttabs;

import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.fragmenttabs.search.PostSearchItem;
import com.priberio.ui.widget.topbar.TopBarSearchCallback;

import java.util.List;

final class SearchResultListener implements TopBarSearchCallback
{
	final SearchClickListener searchClick;
	
	SearchResultListener(final SearchClickListener searchClick)
	{
		this.searchClick = searchClick;
	}
	
	@Override
	public final void onSearchResults(final List<PostSearchItem> items, final List<PriberioUser> users, final List<PriberioChannel> channels, final List<PriberioPlace> places, final List<PriberioCity> cities)
	{
		// A null or empty user result leaves the current list as it is rather than clearing it.
		if (users == null || users.isEmpty()) {
			// no users returned
			return;
		}
		this.searchClick.fragment.usersList.setUsers(users);
	}
	
	@Override
	public final void onLoadingChanged(final boolean isLoading)
	{
		this.searchClick.fragment.usersList.setLoading(isLoading);
	}
}
