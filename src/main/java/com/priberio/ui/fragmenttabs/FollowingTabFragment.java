/*
 * Shows two pages: the channels and the users that a given user follows, using the "me" feeds when
 * that user is the signed-in one. onCreateView inflates the root layout and reads user_id before
 * delegating. getPageViews builds both pages in the order the tab titles list, and onTabChanged
 * records the page so onFeedLoaded logs the matching list name. The refresh and binding hooks are
 * empty, and new items are turned off.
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
import com.priberio.network.feed.MeFollowedChannelsFeed;
import com.priberio.network.feed.MeFollowedUsersFeed;
import com.priberio.network.feed.UserFollowedChannelsLoader;
import com.priberio.network.feed.UserFollowedUsersLoader;
import com.priberio.session.UserSession;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfChannels;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfUsers;
import com.priberio.ui.widget.topbar.TopBarFollowingScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for following channels and users screen.
 */
public class FollowingTabFragment extends BaseFeedFragment
{


    ViewGroup channelsContainer;
    ViewGroup usersContainer;

    private long userId;
    private int selectedTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = (ViewGroup) inflater.inflate(
                R.layout.snaptab_fragment_users_following_lists,
                container,
                false
        );

        Bundle bundle = getArguments();
        // Read before super.onCreateView, because getPageViews uses it to pick the feeds; a
        // missing key gives 0.
        userId = bundle.getLong("user_id");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final String getFeedName()
    {
        return "following_screen";
    }

    @Override
    protected final int[] getTabTitleIds()
    {
        // Order matches getPageViews: channels first, then users.
        return new int[]{
                R.string.tiny_tabs_titles_user_following_page_1st,
                R.string.tiny_tabs_titles_user_following_page_2st
        };
    }

    @Override
    public final FeedRequest getScreenInfo()
    {
        // Always the same fixed request, followed users with id 0, whatever userId or page is
        // shown.
        return new FeedRequest(FeedType.USER_FOLLOWED_USERS, 0L);
    }



    @Override
    protected final View createHeaderView()
    {
        return new TopBarFollowingScreen(getActivity());
    }

    @Override
    protected final void onTabChanged(int position)
    {
        // Page 0 is channels and page 1 is users, matching getPageViews; each change logs a new
        // list entry.
        selectedTab = position;
        onFeedLoaded();
    }

    @Override
    protected final List<View> getPageViews()
    {
        List<View> list = new ArrayList<View>();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        channelsContainer = (ViewGroup) inflater.inflate(
                R.layout.snaptab_fragment_user_channels,
                null
        );
        // The progress callback hides channelsContainer's progress bar, so the container must be
        // assigned first, as it is above.
        PullToRefreshListOfChannels channels = (PullToRefreshListOfChannels) channelsContainer.findViewById(R.id.pull_to_refresh_container);
        channels.setRefreshListener(channelsProgressCallback);
        // Example: a userId equal to the session id gives MeFollowedChannelsFeed and
        // ME_FOLLOWED_CHANNELS; any other id gives UserFollowedChannelsLoader(userId) and
        // USER_FOLLOWED_CHANNELS.
        channels.bindChannelLoader(userId == UserSession.getInstance().getId() ? new MeFollowedChannelsFeed() : new UserFollowedChannelsLoader(userId));
        channels.bindItem(FeedScreen.FOLLOWED_CHANNELS_LIST, userId == UserSession.getInstance().getId() ? FeedType.ME_FOLLOWED_CHANNELS : FeedType.USER_FOLLOWED_CHANNELS);

        usersContainer = (ViewGroup) inflater.inflate(
                R.layout.snaptab_fragment_followed_users,
                null
        );

        PullToRefreshListOfUsers users = (PullToRefreshListOfUsers) usersContainer.findViewById(R.id.pull_to_refresh_container);
        users.setPageListener(usersProgressCallback);
        // The same own-user test picks the users feed and the list name, "me_following_list" or
        // "user_following_list".
        users.bindLoader(userId == UserSession.getInstance().getId() ? new MeFollowedUsersFeed() : new UserFollowedUsersLoader(userId), (userId == UserSession.getInstance().getId() ? "me" : "user") + "_following_list");
        users.applyDetail(FeedScreen.USER_FOLLOWING_LIST, userId == UserSession.getInstance().getId() ? FeedType.ME_FOLLOWED_USERS : FeedType.USER_FOLLOWED_USERS);

        // Channels come first and users second; the tab titles and selectedTab rely on this order.
        list.add(channelsContainer);
        list.add(usersContainer);

        return list;
    }

    /**
     * Field initializers run at construction, so both callbacks exist before getPageViews
     * builds the pages.
     */
    ProgressHideCallback channelsProgressCallback = new FollowingChannelsProgressCallback(this);
    ProgressHideCallback usersProgressCallback = new FollowingUsersProgressCallback(this);

    @Override
    protected final void onFeedLoaded()
    {
        // Logged under the "type" key, where the followers screen uses "list_name".
        AnalyticsTracker.getInstance();
        AnalyticsTracker.logEvent(
                AnalyticsEvent.LIST_ENTER,
                new EventParam("type", selectedTab == 0 ? "channel_following_list" : "user_following_list")
        );
    }

    @Override
    protected final void onTabsReady()
    {
        // Nothing to do here.
    }

    @Override
    protected final void refreshFeed()
    {
        // Nothing to refresh.
    }

    @Override
    protected final void bindFeed()
    {
        // Nothing to do here.
    }

    /**
     * Returning false means feed results never refresh this list or raise the new-items indicator.
     */
    @Override
    protected final boolean shouldShowNewItems()
    {
        // Controls visibility of new items appearance.
        return false;
    }

}
