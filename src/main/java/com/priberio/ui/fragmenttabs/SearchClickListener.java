/*
 * Opens search on the show-to screen. Each click builds a new search bar and wires it to the user
 * list's refresh and reload listeners. It also syncs the bar's counter to the current tab, routes
 * results through SearchResultListener, and adds the bar to the top bar.
 */
package com.priberio.ui.fragmenttabs;

import android.view.View;

import com.priberio.ui.widget.topbar.TopBarSearchWithCounter;

final class SearchClickListener implements View.OnClickListener
{
	final ShowToFragment fragment;
	
	SearchClickListener(final ShowToFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View v)
	{
		this.fragment.searchTopBar = new TopBarSearchWithCounter(this.fragment.getActivity());
		// The tag must match the one handleBackPressed looks up, or a back press would not find
		// and remove this bar.
		this.fragment.searchTopBar.setTag("search_top_bar_tag");
		this.fragment.searchTopBar.setPullToRefresh(this.fragment.usersList.getRefreshStateListener());
		this.fragment.searchTopBar.setAdapter(this.fragment.usersList.getReloadListener());
		this.fragment.searchTopBar.getCounterListener().onTabChanged(this.fragment.currentTab);
		this.fragment.searchTopBar.setListener(new SearchResultListener(this));
		this.fragment.topBar.addView(this.fragment.searchTopBar);
	}
}
