/*
 * Pages the channels that one user follows, from the network, with no cache, because loadCached
 * returns null. It extends PagedFeed without type arguments, so its items and responses are
 * untyped.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.UserFollowedChannelsRequest;
import com.priberio.ui.binding.FeedType;

/**
 * List of channels followed by a user
 *
 */
public final class UserFollowedChannelsLoader extends PagedFeed {
    /**
     * Fixed at construction and sent with every request.
     */
    private final long ownerId;

    public UserFollowedChannelsLoader(long userId) {
        this.ownerId = userId;
    }

    @Override
    public final ListResponse loadCached() {
        return null;
    }

    @Override
    public final void fetch(boolean refresh) {
        // The same request is built whether or not refresh is set, so paging always goes by
        // lastId.
        new UserFollowedChannelsRequest(callback, ownerId, lastId);
    }

    @Override
    protected final void logPageLoad(String nextPage) {
        // Logs a load-more event tagged user_followed_channels, with view type list and the page
        // number as passed in.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
            new EventParam("list_name", "user_followed_channels"),
            new EventParam("view_type", "list"), 
            new EventParam("page_number", nextPage)
        );
    }

    @Override
    public final void prepare() {
        // Page size comes from the registry's USER_FOLLOWED_CHANNELS entry, or
        // AppConfig.maxPostsPerPage when that entry is missing.
        feedConfig = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.USER_FOLLOWED_CHANNELS);
        pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }
}
