/*
 * Serves one city's posts as a paged feed. load() calls prepare() for the page size, then
 * loadCached() reads the city's stored posts and falls back to fetch(true) when that yields
 * nothing. Later pages go through fetch(false) with lastId, and cityId drives both the lookup and
 * every request.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.request.CityPostsRequest;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.binding.FeedType;

import java.util.List;

public final class CityFeed extends UserFeed {

    private long cityId;

    public CityFeed(long cityId) {
        this.cityId = cityId;
    }

    public CityFeed(long cityId, PriberioPost post) {
        this.cityId = cityId;
        // addItem sets lastId to this post's id and prefetches the list; load() resets lastId to
        // -1 before its first page.
        addItem(post);
    }

    @Override
    public final void fetch(boolean refresh) {
        if (refresh)
            new CityPostsRequest(callback, cityId);
        else
            new CityPostsRequest(callback, cityId, lastId, true);
    }

    @Override
    public final PostListResponse loadCached() {

        return loadCityPosts();

    }

    private synchronized PostListResponse loadCityPosts() {

        PostListResponse result = null;

        DaoQueries doaQueries = DaoQueries.getInstance();
        PriberioCity city = doaQueries.getCity(cityId);

        // The stored list is used only when the city row exists, isPostsListInvalidate() is true
        // and isStale accepts the posts timestamp for CITY_FEED; otherwise null makes load() fetch
        // from the network.
        if (city != null && city.isPostsListInvalidate() && !isStale(city.getPostsLastModified(), FeedType.CITY_FEED)) {
            List<PriberioPost> posts = city.getCityToPosts();
            if (posts != null && !posts.isEmpty()) {
                BaseEntity2.reorderList(posts);
                prefetchPosts(posts);
                if (posts.size() > 1) {
                    // The smaller id of the two ends after reordering, e.g. ends 50 and 41 give
                    // 41, is what fetch(false) later sends.
                    lastId = Math.min(posts.get(posts.size() - 1).getId(), posts.get(0).getId());
                } else
                    lastId = posts.get(0).getId();
                result = new PostListResponse(posts);
            }
        }
        return result;
    }

    @Override
    protected final void logPageLoad(String pageNumber) {

        // Reads the layout name from switcher, so setSwitcher must run before refresh() delivers a
        // non-empty next page.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
                , new EventParam("list_name", "city_feed")
                , new EventParam("view_type", switcher.getLayoutName())
                , new EventParam("page_number", pageNumber)
        );
    }

    @Override
    public final void prepare() {
        feedConfig = (FeedLoader) FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.CITY_FEED);
        // With no CITY_FEED entry in the secondary map, pageSize falls back to
        // AppConfig.maxPostsPerPage.
        pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }
}
