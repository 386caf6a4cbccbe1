/*
 * Pages through the user's own posts. load() tries the posts stored on the current PriberioMe
 * before requesting the first page, and refresh() asks for the page after lastId. A post passed to
 * the constructor is shown at once and sets lastId until load() resets it.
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
import com.priberio.network.request.GetMePostsRequest;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * Feed of the user's own posts. Cached posts come from the stored PriberioMe.
 */
public final class MePostsFeed extends UserFeed {

    public MePostsFeed(PriberioPost post) {
        addItem(post);
    }

    public MePostsFeed() {
    }

    @Override
    public final void fetch(boolean refresh) {
        if (refresh)
            new GetMePostsRequest(callback);
        else
            new GetMePostsRequest(callback, lastId, true, false);
    }

    @Override
    public final PostListResponse loadCached() {

        return loadMePosts();

    }

    /**
     * synchronized on the feed instance, so two concurrent calls of this method do not interleave
     * their reads and lastId writes.
     */
    private synchronized PostListResponse loadMePosts() {

        PostListResponse result = null;

        final MeStore meStore = MeStore.getInstance();
        PriberioMe me = meStore.getMe();

        // A missing user, or a posts timestamp that isStale rejects for ME_POSTS, returns null,
        // which makes load() fetch instead.
        if (me != null && !isStale(me.getPostLastModified(), FeedType.ME_POSTS)) {
            List<PriberioPost> posts = me.getMeToOwnPosts();

            if (posts != null && !posts.isEmpty()) {
                // Reordering happens before lastId is taken, so the ends read below are those of
                // the reordered list, e.g. ends 120 and 95 give lastId 95.
                BaseEntity2.reorderList(posts);
                prefetchPosts(posts);

                if (posts.size() > 1) {
                    lastId = Math.min(posts.get(posts.size() - 1).getId(), posts.get(0).getId());
                }
                else
                    lastId = posts.get(0).getId();

                result = new PostListResponse(posts);
            }

        }

        return result;
    }

    @Override
    protected final void logPageLoad(String pageNumber) {

        // Needs switcher set before a next page is logged.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
                , new EventParam("list_name", "me_feed")
                , new EventParam("view_type", switcher.getLayoutName())
                , new EventParam("page_number", pageNumber)
        );

    }

    @Override
    public final void prepare() {
        feedConfig = (FeedLoader) FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.ME_POSTS);
        pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }
}
