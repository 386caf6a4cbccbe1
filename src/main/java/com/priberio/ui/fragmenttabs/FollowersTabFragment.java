/*
 * Shows a user's followers, plus a second page of pending follow requests for the signed-in user's
 * own private profile. onCreateView reads entity_id, loads the stored me, and either builds the
 * two-page version through super.onCreateView or returns a single followers list. getTabTitleIds
 * and onFeedLoaded repeat the own-profile test and use the pager position to pick the titles and
 * the analytics list name. Subclasses supply the followers feed through createFollowersRequest.
 */
package com.priberio.ui.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.database.MeStore;
import com.priberio.network.feed.UserPagedFeed;
import com.priberio.network.feed.PendingRequestsFeed;
import com.priberio.scheme.PriberioMe;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfPendingRequests;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfUsers;

import java.util.ArrayList;
import java.util.List;

public abstract class FollowersTabFragment extends BaseFeedFragment
{
    protected long entityId;
    protected PullToRefreshListOfUsers usersList;
    protected PullToRefreshListOfPendingRequests pendingRequestsList;
    protected FrameLayout progressContainer;
    protected List<View> tabViews;
    protected PriberioMe me;
    protected boolean isOwnProfile;

    @Override
    protected View createHeaderView()
    {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The arguments must carry entity_id; a missing key gives 0.
        entityId = getArguments().getLong("entity_id");

        // The stored me is loaded before it is read, and the checks below need it non-null.
        MeStore.load();
        me = MeStore.getMe();

        // Only the own private profile gets the two-page container; any other profile, including
        // one's own public profile, gets the single list as its root.
        if (me.isPrivate() && entityId == me.getId())
        {
            // Own profile
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.snaptab_fragment_followers,
                    container,
                    false
            );
        }
        else
        {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.snaptab_fragment_followers_lists,
                    container,
                    false
            );
        }

        isOwnProfile = me.isPrivate() && entityId == me.getId();

        if (isOwnProfile)
        {
            // On the own profile the followers list lives in its own page layout, so its progress
            // bar is hidden through that layout rather than through rootView.
            FrameLayout layout = (FrameLayout) inflater.inflate(
                    R.layout.snaptab_fragment_followers_lists,
                    container,
                    false
            );

            usersList = (PullToRefreshListOfUsers) layout.findViewById(R.id.list_of_users_container);
            usersList.setPageListener(new FollowersLayoutProgressCallback(this, layout));
        }
        else
        {
            usersList = (PullToRefreshListOfUsers) rootView.findViewById(R.id.list_of_users_container);
            // progressCallback is a field initializer, so it already exists here.
            usersList.setPageListener(progressCallback);
        }

        usersList.applyDetail(
                FeedScreen.USER_FOLLOWERS_LIST,
                FeedType.USER_FOLLOWERS
        );

        // The prefix depends only on the id: one's own profile, private or public, gives
        // "me_followers_list", and anyone else's gives "user_followers_list".
        usersList.bindLoader(
                createFollowersRequest(entityId),
                (entityId == me.getId() ? "me" : "user") + "_followers_list"
        );

        if (isOwnProfile)
        {
            progressContainer = (FrameLayout) inflater.inflate(
                    R.layout.snaptab_fragment_pending_follow_requests_lists,
                    container,
                    false
            );

            // The pending list's progress is hidden through progressContainer, which is assigned
            // just above.
            pendingRequestsList = (PullToRefreshListOfPendingRequests) progressContainer.findViewById(R.id.list_of_pending_requests_container);
            pendingRequestsList.setListener(new PendingRequestsProgressCallback(this));
            pendingRequestsList.setLoader(new PendingRequestsFeed());
            tabViews = new ArrayList<>();

            return super.onCreateView(inflater, container, savedInstanceState);
        }
        else
        {
            return rootView;
        }
    }

    @Override
    protected final int[] getTabTitleIds()
    {
        // Two titles, followers then pending requests, only for the own private profile; other
        // profiles get null.
        if (me.isPrivate() && entityId == me.getId())
        {
            return new int[] {
                    R.string.tiny_tabs_titles_followers_page_1st,
                    R.string.tiny_tabs_titles_pending_requests_page_2nd
            };
        }

        return null;
    }

    @Override
    protected final void onTabsReady()
    {
        ((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
    }

    ProgressHideCallback progressCallback = new FollowersProgressCallback(this);

    protected abstract UserPagedFeed createFollowersRequest(long entityId);

    @Override
    protected void onFeedLoaded()
    {
        // Without a pager only the followers list exists; with one, page 0 is followers and any
        // other page is the pending requests.
        if (viewPager == null)
        {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logEvent(
                    AnalyticsEvent.LIST_ENTER,
                    new EventParam("list_name", "followers_list")
            );
        }
        else
        {
            int position = viewPager.getCurrentItem();

            if (position == 0)
            {
                AnalyticsTracker.getInstance();
                AnalyticsTracker.logEvent(
                        AnalyticsEvent.LIST_ENTER,
                        new EventParam("list_name", "followers_list")
                );
            }
            else
            {
                AnalyticsTracker.getInstance();
                AnalyticsTracker.logEvent(
                        AnalyticsEvent.LIST_ENTER,
                        new EventParam("list_name", "pending_request_list")
                );
            }
        }
    }
}
