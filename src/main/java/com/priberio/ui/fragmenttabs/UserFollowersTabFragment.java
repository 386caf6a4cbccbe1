package com.priberio.ui.fragmenttabs;

import android.view.View;

import com.priberio.network.feed.UserFollowersLoader;
import com.priberio.network.feed.UserPagedFeed;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * A user's followers. On the signed-in user's own private profile a second page lists the pending
 * follow requests.
 */
public class UserFollowersTabFragment extends FollowersTabFragment
{
    /**
     * Static, so a notification can ask for the requests page before the screen opens. It is
     * cleared as soon as selectFirstTab consumes it.
     */
    private static boolean pendingRequestsTab;

    public static void requestPendingRequestsTab()
    {
        pendingRequestsTab = true;
    }

    @Override
    protected final UserPagedFeed createFollowersRequest(long entityId)
    {
        return new UserFollowersLoader(entityId);
    }

    @Override
    protected final List<View> getPageViews()
    {
        tabViews.add((View) usersList.getParent());
        tabViews.add(progressContainer);
        return tabViews;
    }

    @Override
    protected final void selectFirstTab()
    {
        viewPager.setCurrentItem(pendingRequestsTab ? 1 : 0, false);
        pendingRequestsTab = false;
    }

    @Override
    protected final void onTabChanged(int position)
    {
        onFeedLoaded();
    }

    @Override
    protected final void refreshFeed()
    {
    }

    @Override
    protected final void bindFeed()
    {
    }

    @Override
    public final FeedRequest getScreenInfo()
    {
        return new FeedRequest(FeedType.USER_FOLLOWERS, entityId, 0);
    }

    @Override
    protected final boolean shouldShowNewItems()
    {
        return false;
    }

    @Override
    protected final String getFeedName()
    {
        return "followers_list";
    }
}
