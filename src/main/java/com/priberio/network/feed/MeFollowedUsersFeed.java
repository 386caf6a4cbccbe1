/*
 * Pages through the users the current user follows. loadCached() returns null, so load() always
 * requests the first page, and refresh() asks for the page after lastId. Results arrive as
 * UserPageResponse through the callback the superclass installs before each fetch.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.FollowedUsersRequest;
import com.priberio.ui.binding.FeedType;

public final class MeFollowedUsersFeed extends UserPagedFeed {
    @Override
    public final void fetch(boolean refresh) {
        if (refresh) {
            // callback is set by load() or refresh() just before fetch runs; it is null until one
            // of them has run.
            new FollowedUsersRequest(callback);
        } else {
            new FollowedUsersRequest(callback, lastId);
        }
    }

    @Override
    public final UserPageResponse loadCached() {
        return null;
    }

    @Override
    protected final void logPageLoad(String pageNumber) {

        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
                , new EventParam("list_name", "me_followed_users")
                , new EventParam("view_type", "list")
                , new EventParam("page_number", pageNumber)
        );

    }

    @Override
    public final void prepare() {
        feedConfig = (FeedLoader) FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.ME_FOLLOWED_USERS);
        // Reads the primary loader map, falling back to AppConfig.maxPostsPerPage when the entry
        // is absent.
        pageSize = feedConfig == null? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }
}
