/*
 * Relays tab and selection-count events into the fragment. A tab change is stored in currentTab
 * and mirrored on the top bar when it exists. Both events update the open search bar's counter, if
 * any, and both end by refreshing the invited-followers widget.
 */
package com.priberio.ui.fragmenttabs;

import com.priberio.ui.widget.topbar.TopBar;
import com.priberio.ui.widget.topbar.TopBarListener;

final class TopBarTabListener implements TopBarListener
{
	final ShowToFragment fragment;
	
	TopBarTabListener(final ShowToFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onTabChanged(final int index)
	{
		this.fragment.currentTab = index;
		final TopBar topBar = this.fragment.getShowToTopBar();
		if (topBar != null) {
			topBar.selectTab(index);
		}
		if (this.fragment.searchTopBar != null) {
			this.fragment.searchTopBar.getCounterListener().onTabChanged(index);
		}
		this.fragment.updateInvitedWidget();
	}

	@Override
	public final void setSelectedCount(final int count)
	{
		if (this.fragment.searchTopBar != null) {
			this.fragment.searchTopBar.getCounterListener().onCountChanged(count);
		}
		this.fragment.updateInvitedWidget();
	}
}
