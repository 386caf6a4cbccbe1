/*
 * Holds what the FeedLoadAction classes read and write while loading a tab. Subclasses supply the
 * feed id, tab state, result callback, router and flags through the abstract methods. Loaders
 * write the current tab state, and for channel posts the load callback, into package-visible
 * fields. Loaders call getTabState and store it in tabState before reading its position.
 */
package com.priberio.network.feeds;

import com.priberio.conversation.FeedRouter;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.ResultCallback;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.PositionTracker;
import com.priberio.ui.fragmenttabs.ProfileAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for feed tab loading.
 * 
 */
public abstract class FeedLoaderBase<T extends ParsedResponse>
{
    /**
     * Post-listing feed types, grouped apart from the notification and people list below.
     */
    public static final FeedType[]      CONTENT_FEED_TYPES =
    {
        FeedType.MY_FEED, FeedType.ME_FAVORITES, FeedType.DISCOVER_POPULAR, FeedType.PLACE_FEED,
        FeedType.DISCOVER_LIVE, FeedType.USER_FEED, FeedType.CHANNEL_FEED, FeedType.CITY_FEED,
        FeedType.ME_POSTS
    };
    
    public static final FeedType[]      NOTIFICATION_FEED_TYPES =
    {
        FeedType.ME_NOTIFICATIONS, FeedType.ME_CONVERSATIONS, FeedType.CONVERSATION_MESSAGES,
        FeedType.DISCOVER_SUGGESTIONS, FeedType.ME_INFO, FeedType.USER_INFO, FeedType.POSTS_LOVERS,
        FeedType.USER_FOLLOWED_CHANNELS, FeedType.USER_FOLLOWED_USERS, FeedType.USER_FOLLOWERS,
        FeedType.ME_FOLLOWED_CHANNELS, FeedType.ME_FOLLOWED_USERS, FeedType.ME_FOLLOWERS,
        FeedType.ME_SUBSCRIPTIONS, FeedType.BLOCKED_USERS, FeedType.FEEDBACK_COMMENTS_SCREEN,
        FeedType.FEEDBACK_LOVES_SCREEN, FeedType.FEEDBACK_REPOSTS_SCREEN
    };
    
    /**
     * Static, so a single list is shared by all loaders of every feed type.
     */
    public static final List<FeedType>  loadingFeeds = new ArrayList<FeedType>(); 
        
    /**
     * Loaders reset it from getTabState on each load. A null value makes them fall back to a
     * default position: 0 for the feedback loaders, -1 for the post loaders.
     */
    PositionTracker                     tabState;
    
    /**
     * RecentFeedLoader assigns its channel-posts callback here on each load whose position is not
     * 0.
     */
    Callback<PostListResponse>          loadCallback;
    Callback<PostListResponse>          highestCallback;
    Callback<PostListResponse>          refreshCallback;
    Callback<PostListResponse>          moreCallback;
    
    protected abstract void             setLoading(boolean yes);
    protected abstract boolean          isEnabled();
    protected abstract ResultCallback<T> getResultCallback();
    protected abstract PositionTracker  getTabState();
    protected abstract long             getFeedId();
    protected abstract ProfileAction    getFragmentTab();
    protected abstract void             onLoadComplete();
    protected abstract boolean          isRefreshing();
    protected abstract boolean          isLoadingEnabled();
    protected abstract FeedRouter       getRouter();
}
