/*
 * Pages the users whom one user follows, from the network, with no cache, because loadCached
 * returns null. The owner id is fixed at construction and sent with every request.
 */
package com.priberio.network.feed;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.UserFollowedUsersRequest;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.binding.FeedType;

public final class UserFollowedUsersLoader extends UserPagedFeed {
    private final long ownerId;

    public UserFollowedUsersLoader(long userId) {
        this.ownerId = userId;
    }

    @Override
    public final UserPageResponse loadCached() {
        return null;
    }

    @Override
    public final void fetch(boolean refresh) {
        // The same request is built whether or not refresh is set; owner id and lastId go with it.
        new UserFollowedUsersRequest(callback, ownerId, lastId);
    }

    @Override
    protected final void logPageLoad(String nextPage) {
        // Logs a load-more event tagged user_followed_users, with view type list and the page
        // number as passed in.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
            new EventParam("list_name", "user_followed_users"),
            new EventParam("view_type", "list"),
            new EventParam("page_number", nextPage)
        );
    }

    @Override
    public final void prepare() {
        // Page size comes from the registry's USER_FOLLOWED_USERS entry, or
        // AppConfig.maxPostsPerPage when that entry is missing.
        feedConfig = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.USER_FOLLOWED_USERS);
        pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }
}
