/*
 * Serves one place's posts as a UserFeed. loadCached rebuilds a page from the posts stored with
 * the place. fetch requests the first page on refresh, and the page after lastId otherwise.
 * prepare sets the page size from PLACE_FEED's secondary loader, and the second constructor seeds
 * the feed with one post before anything loads.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.request.GetPlacePostsRequest;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * Feed of a place's posts. Cached posts come from the place stored in the database.
 */
public final class PlaceFeed extends UserFeed {

    private long placeId;

    public PlaceFeed(long placeId) {
        this.placeId = placeId;
    }

    public PlaceFeed(long placeId, PriberioPost post) {
        this.placeId = placeId;
        // The given post is in the feed before any cached or fetched page arrives.
        addItem(post);
    }

    @Override
    public final void fetch(boolean refresh) {
        if (refresh)
            new GetPlacePostsRequest(callback, placeId);
        else
            new GetPlacePostsRequest(callback, placeId, lastId, true);
    }

    @Override
    public final PostListResponse loadCached() {
        PostListResponse result = null;
        PriberioPlace place = DaoQueries.getInstance().getPlace(placeId);
        // Stored posts are used only when the place exists, its isPostsListInvalidate flag is set
        // and its posts timestamp is not stale for PLACE_FEED; otherwise null is returned.
        if (place != null && place.isPostsListInvalidate() && !isStale(place.getPostsLastModified(), FeedType.PLACE_FEED)) {
            List<PriberioPost> posts = DataManager.getPlacePosts(place);
            if (posts != null && !posts.isEmpty()) {
                BaseEntity2.reorderList(posts);
                prefetchPosts(posts);
                // The cursor is the smaller of the first and last ids, so ids 90, 75, 60 give
                // lastId 60, and the next fetch continues from there.
                lastId = posts.size() > 1 ? Math.min(posts.get(posts.size() - 1).getId(), posts.get(0).getId()) : posts.get(0).getId();
                result = new PostListResponse(posts);
            }
        }
        return result;
    }

    @Override
    protected final void logPageLoad(String pageNumber) {
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
                , new EventParam("list_name", "place_feed")
                , new EventParam("view_type", switcher.getLayoutName())
                , new EventParam("page_number", pageNumber)
        );
    }

    @Override
    public final void prepare() {
        feedConfig = (FeedLoader) FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.PLACE_FEED);
        // With no secondary loader for PLACE_FEED, AppConfig.maxPostsPerPage is the page size.
        pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }
}
