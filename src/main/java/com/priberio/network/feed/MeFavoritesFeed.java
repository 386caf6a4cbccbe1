/*
 * Pages through the user's favorite posts. load() first tries the favorites stored on the current
 * PriberioMe and otherwise requests the first page, while refresh() requests the page after
 * lastId. The cached list is reordered but not prefetched.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.MeStore;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.request.GetMyFavoritesRequest;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * Feed of the user's favorite posts. Cached posts come from the stored PriberioMe.
 */
public final class MeFavoritesFeed extends UserFeed {

    @Override
    public final void fetch(boolean refresh) {
        if (refresh) {
            new GetMyFavoritesRequest(callback);
        } else {
            new GetMyFavoritesRequest(callback, lastId);
        }
    }

    @Override
    public final PostListResponse loadCached() {

        PostListResponse result = null;

        final MeStore meStore = MeStore.getInstance();
        PriberioMe me = meStore.getMe();

        // Requires a stored PriberioMe: the favorites list is read from it before any other check.
        List<PriberioPost> posts = me.getMeToFavoritePosts();
        // Cached favorites are returned only when non-empty and isStale accepts their last-modify
        // time for ME_FAVORITES; null lets load() fall back to fetch(true).
        if (posts != null && !posts.isEmpty() && !isStale(me.getFavoritesLastModify(), FeedType.ME_FAVORITES)) {

            BaseEntity2.reorderList(posts);

            if (posts.size() > 1)
                lastId = Math.min(posts.get(posts.size() - 1).getId(), posts.get(0).getId());
            else
                lastId = posts.get(0).getId();

            result = new PostListResponse(posts);
        }

        return result;
    }

    @Override
    protected final void logPageLoad(String pageNumber) {

        // Needs setSwitcher to have been called, since the layout name is read from switcher for
        // every logged page.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
                , new EventParam("list_name", "my_favorites_feed")
                , new EventParam("view_type", switcher.getLayoutName())
                , new EventParam("page_number", pageNumber)
        );

    }

    @Override
    public final void prepare() {
        feedConfig = (FeedLoader) FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.ME_FAVORITES);
        pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }
}
