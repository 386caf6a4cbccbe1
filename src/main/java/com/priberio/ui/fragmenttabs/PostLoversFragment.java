/*
 * Lists the users who loved one post: onCreateView reads the post id from the arguments and binds
 * the pull-to-refresh user list to a PostLoversFeed for it. The screen has no tabs, yet setupTabs
 * still runs the base setup and then logs a list-entry analytics event.
 */
package com.priberio.ui.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.network.feed.PostLoversFeed;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfUsers;
import com.priberio.ui.widget.topbar.TopBarLovesScreen;

public class PostLoversFragment extends BaseTabFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing "post_id" key yields 0 from getLong.
		long postId = getArguments().getLong("post_id");
		rootView = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_post_lovers, container, false);

		PullToRefreshListOfUsers pullToRefreshList = (PullToRefreshListOfUsers) rootView.findViewById(R.id.list_of_lovers_container);
		pullToRefreshList.bindLoader(new PostLoversFeed(postId), "post_lovers_list");

		return rootView;
	}

	/**
	 * tab title ids; the post lovers screen has no tabs.
	 * 
	 * 
	 * @return null
	 */
	@Override
	protected final int[] getTabTitleIds() {
		// No tab titles are supplied for this screen.
		return null;
	}

	/**
	 * top bar for the post lovers screen.
	 * 
	 * 
	 * @return top bar implementation
	 */
	@Override
	protected final View createHeaderView() {
		return new TopBarLovesScreen(getActivity());
	}

	@Override
	protected final void onTabsReady() {
		((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
	}

	@Override
	public final void setupTabs() {
		super.setupTabs();
		// Logged after super.setupTabs(), with a "type" parameter where the other screens here use
		// "list_name".
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("type", "post_lovers_list"));
	}
}
