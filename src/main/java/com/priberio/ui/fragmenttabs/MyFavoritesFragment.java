/*
 * Shows the current user's favorites list: onCreateView inflates the layout, finds the feed widget
 * inside its pull-to-refresh container and binds it to a MeFavoritesFeed source. The feed field is
 * set only there, so refreshFeed and onAfterRefresh, which scroll it to the top and reload it,
 * must not run before the view is created.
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
import com.priberio.network.feed.MeFavoritesFeed;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshFeed;
import com.priberio.ui.widget.switchablefeed.MyFavoritesFeed;
import com.priberio.ui.widget.topbar.FavoritesTopBar;

import java.util.List;

public class MyFavoritesFragment extends BaseFeedFragment {
	private MyFavoritesFeed feed;
	private PullToRefreshFeed pullToRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.my_favorites_screen, container, false);
		pullToRefresh = (PullToRefreshFeed) rootView.findViewById(R.id.pull_to_refresh_my_favorites);
		// The feed widget is found by the fixed id 7891 inside the pull-to-refresh view; a
		// different child type there fails the cast, and no match gives null and fails on the next
		// line.
		feed = (MyFavoritesFeed) pullToRefresh.findViewById(7891);
		feed.bindFeedWithListener(null, new MeFavoritesFeed(), null);

		return rootView;
	}

	/** refreshes the tabs after setup. */
	@Override
	protected final void onTabsReady() {
		((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
	}

		
	@Override
	public final FeedRequest getScreenInfo() {
		// The request carries lastSeenPosition along with the feed type and a 0 id.
		return new FeedRequest(FeedType.ME_FAVORITES, 0L, lastSeenPosition);
	}

	/**
	 * Tab changes do nothing on the favorites screen.
	 * 
	 * @param tag
	 * 
	 */
	@Override
	protected final void onTabChanged(int tag) {
	}

	/**
	 * total top bar for my favorites screen.
	 * 
	 * 
	 * @return top bar implementation
	 */
	@Override
	protected final View createHeaderView() {
		return new FavoritesTopBar(getActivity());
	}

	@Override
	protected final void selectFirstTab() {
	}

	@Override
	protected final void bindFeed() {
	}

	@Override
	protected final void refreshFeed() {
		feed.scrollToTop();
	}

	@Override
	public final void onTabHidden() {
		super.onTabHidden();
	}

	@Override
	protected final List<View> getPageViews() {
		return null;
	}

	@Override
	protected final boolean shouldShowNewItems() {
		return false;
	}
	
	@Override
	protected final void onAfterRefresh() {
		feed.reloadFeed();
	}

	@Override
	protected final String getFeedName() {
		return "my_favorite_feed";
	}

	@Override
	protected final void onFeedLoaded() {
		// Logs a list-entry analytics event each time the base class reports the feed loaded.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "my_favorites"));
	}
}
