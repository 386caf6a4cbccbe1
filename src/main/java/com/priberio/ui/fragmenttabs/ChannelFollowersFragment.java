/*
 * Lists the followers of a channel, city or place, chosen by the entity_type and entity_id
 * arguments. onCreateView stores both values, inflates the shared followers-list layout and binds
 * the loader that matches the type to the pull-to-refresh user list. That list hides the progress
 * bar through progressListener. getScreenInfo builds a request from the same two stored fields.
 * The header is a followers top bar whose action button is hidden once tabs are ready, and the
 * base class's feed hooks do nothing here.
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
import com.priberio.analytics.FeedScreen;
import com.priberio.network.request.NamedId;
import com.priberio.network.feed.ChannelFollowersLoader;
import com.priberio.network.feed.CityFollowersLoader;
import com.priberio.network.feed.PlaceFollowersLoader;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfUsers;
import com.priberio.ui.widget.topbar.TopBarFollowersScreen;

import java.util.List;

/**
 * Shows the list of followers of a channel, a city or a place.
 *
 */
public class ChannelFollowersFragment extends BaseFeedFragment
{
    /**
     * Filled in onCreateView; until then entityType is null and getScreenInfo returns null.
     */
    protected FeedType	    entityType;
    protected long			entityId;

    @Override
    public final FeedRequest getScreenInfo()
    {
        // The request's type is the entity type itself: CITY_FOLLOWERS with id 7 gives
        // FeedRequest(CITY_FOLLOWERS, 7). Any other type gives null.
        return entityType == FeedType.CHANNEL_FOLLOWERS ? new FeedRequest(FeedType.CHANNEL_FOLLOWERS, entityId) : (entityType == FeedType.CITY_FOLLOWERS ? new FeedRequest(FeedType.CITY_FOLLOWERS, entityId) : (entityType == FeedType.PLACE_FOLLOWERS ? new FeedRequest(FeedType.PLACE_FOLLOWERS, entityId) : null));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // entity_type must hold a serialized FeedType; a missing entity_id reads as 0.
        entityType = (FeedType) getArguments().getSerializable("entity_type");
        entityId = getArguments().getLong("entity_id");
        rootView = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_followers_lists, container, false);

        PullToRefreshListOfUsers list = (PullToRefreshListOfUsers) rootView.findViewById(R.id.list_of_users_container);
        // progressListener is a field initialized when the fragment is built, so it is already set
        // by the time this runs.
        list.setPageListener(progressListener);
        // Makes the same three-way choice as getScreenInfo; any other type passes a null loader.
        list.bindLoader(
        		entityType == FeedType.CHANNEL_FOLLOWERS ? new ChannelFollowersLoader(entityId) :
        		entityType == FeedType.CITY_FOLLOWERS ? new CityFollowersLoader(entityId) :
        		entityType == FeedType.PLACE_FOLLOWERS ? new PlaceFollowersLoader(entityId) :
        		null
        		,"channel_followers_list");

        // The screen constant is the same for all three kinds, and the entity type is passed
        // alongside it.
        list.applyDetail(FeedScreen.CHANNEL_FOLLOWERS_LIST, entityType);
        
        return rootView;
    }

	@Override
	protected final View createHeaderView()
	{
		return new TopBarFollowersScreen(getActivity());
	}

	@Override
	protected final List<View> getPageViews()
	{
		return null;
	}

	/**
	 * Needs rootView, so it works only after onCreateView has inflated the layout.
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
		// The cast holds because the base setupTabs calls onTabsReady only when the host is a
		// RootTabActivity.
		RootTabActivity ra = (RootTabActivity) getActivity();
		ra.getTopBar().hideActionButton();		
	}

	@Override
	protected final String getFeedName() {
		return "channel_followers";
	}

	@Override
	protected final void onFeedLoaded() {
		// Uses the same list name that was passed to bindLoader.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "channel_followers_list"));
	}
}
