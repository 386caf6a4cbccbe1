/*
 * Shows the list of users blocked by the current user as a tab. onCreateView inflates the shared
 * followers-list layout and binds a BlockedUsersLoader to the pull-to-refresh user list, which
 * does its own loading. The header is a blocked-users top bar whose action button is hidden once
 * tabs are ready, and the analytics entry event fires when the feed is loaded. The base class's
 * refresh, bind and tab-change hooks do nothing here.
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
import com.priberio.network.request.NamedId;
import com.priberio.network.feed.BlockedUsersLoader;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfUsers;
import com.priberio.ui.widget.topbar.TopBarBlockedUsersScreen;

import java.util.List;

public class BlockedUsersFragment extends BaseFeedFragment
{
    @Override
    public final FeedRequest getScreenInfo()
    {
        // A fixed id of 0 is sent; unlike the followers screen, no entity id is read from the
        // arguments.
        return new FeedRequest(FeedType.BLOCKED_USERS, 0L);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // rootView must be set here before progressListener or the base class's getTopBar run,
        // since both read it.
        rootView = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_followers_lists, container, false);
        
        PullToRefreshListOfUsers list = (PullToRefreshListOfUsers) rootView.findViewById(R.id.list_of_users_container);
        // The list name tag matches the one logged in onFeedLoaded.
        list.bindLoader(new BlockedUsersLoader(), "blocked_users_list");
        
        return rootView;
    }

	@Override
	protected final View createHeaderView() 
	{
		return new TopBarBlockedUsersScreen(getActivity());
	}

	@Override
	protected final List<View> getPageViews()
	{
		return null;
	}

	/**
	 * When invoked, hides the progress bar inside rootView, so it needs onCreateView to have run
	 * first.
	 */
	ProgressHideCallback progressListener = new ProgressHideCallback() {
		@Override
		public void onProgressHidden() {
			rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
		}
	};

	@Override
	protected final void refreshFeed() {

	}

	@Override
	protected final void bindFeed() {

	}

	@Override
	protected final void onTabChanged(int tabIndex) {

	}

	@Override
	protected final NamedId getCurrentChannelInfo() {
		return null;
	}

	@Override
	protected final boolean shouldShowNewItems() {
		return false;
	}

	@Override
	protected final void onTabsReady() {
		// The cast holds because the base setupTabs returns early for any other host before it
		// reaches onTabsReady.
		RootTabActivity ra = (RootTabActivity) getActivity();
		ra.getTopBar().hideActionButton();		
	}

	@Override
	protected final String getFeedName() {
		return "blocked_users";
	}

	@Override
	protected final void onFeedLoaded() {
		// Uses the same list name that was passed to bindLoader.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "blocked_users_list"));
	}
}
