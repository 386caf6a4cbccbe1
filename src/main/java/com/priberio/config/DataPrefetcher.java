/*
 * Walks stored posts and starts registered feed loaders. prefetchMeFeed reads the me-feed on the
 * calling thread, then walks its post aggregations and direct posts on a new thread, deleting
 * aggregations that lack a subject or posts. cachePost calls every relation getter of a post, of
 * its comments and of its original post. prefetchAll adds a second thread that runs the shared
 * prefetch task; because isEnabled returns true, that task calls onStart, and each loader hook
 * calls loadOnStart. cacheConversations and cacheDiscoverSuggestions attach callbacks to loaders
 * from the map captured at construction.
 */
package com.priberio.config;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.log.ErrorLogger;
import com.priberio.network.conversation.ConversationListResponse;
import com.priberio.network.conversation.ItemListResponse;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.MultiListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.request.ResultCallback;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioMeFeed;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostAggregation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;

import java.util.HashMap;
import java.util.List;

public final class DataPrefetcher extends PrefetchSource {
    private static DataPrefetcher instance;
    /**
     * Captured once in the constructor, so later registrations show up here only if the registry
     * keeps updating that same map object.
     */
    private HashMap<FeedType, FeedLoader<ListResponse<BaseEntity2>>> fetchers;

    /**
     * The constructor is public, so instances other than the one getInstance keeps can be created.
     */
    public DataPrefetcher() {
        fetchers = FeedLoaderRegistry.getInstance().getFeedLoaders();
    }

    public static DataPrefetcher getInstance() {
        if (instance == null) {
            instance = new DataPrefetcher();
        }
        return instance;
    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }

    public final void prefetchMeFeed() {
        DaoQueries.getInstance();
        // Read on the calling thread; the worker thread sees only this reference.
        final PriberioMeFeed feed = DaoQueries.getMeFeed();
        new Thread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                List<PriberioPostAggregation> postAggregations;
                try {
                    DaoQueries.getInstance();
                    DaoQueries.getAllPostAggregations();
                    // With no me-feed there is nothing to walk, and the direct-post stage below is
                    // skipped as well.
                    if (feed == null) {
                        return;
                    }
                    postAggregations = feed.getMeFeedToPostAggregation();
                }
                catch (Exception e) {
                    ErrorLogger.logError("DataSourcePrefetcher", "Exception while loading postAggregation's list of posts from disk to cache");
                    return;
                }
                // An exception in this loop silently ends it, but the direct posts below are still
                // walked.
                try {
                    for (PriberioPostAggregation priberioPostAggregationWithChannels : postAggregations) {
                        List<PriberioPost> listOfPosts = priberioPostAggregationWithChannels.getListOfPosts();
                        // Short-circuiting means the post list is checked only when a subject
                        // exists; any other aggregation gets delete() called.
                        if (priberioPostAggregationWithChannels.getSubjectEntity() != null && !listOfPosts.isEmpty()) {
                            for (PriberioPost priberioPostWithChannels : listOfPosts) {
                                cachePost(priberioPostWithChannels);
                            }
                        }
                        else {
                            priberioPostAggregationWithChannels.delete();
                        }
                    }
                }
                catch (Exception e) {
                }
                try {
                    for (PriberioPost postEntity : feed.getMeFeedToPost()) {
                        cachePost(postEntity);
                    }
                }
                catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Each getter's result is discarded, so any effect of a call comes from the getter itself.
     */
    public final void cachePost(PriberioPost postWithChannels) {
        postWithChannels.getChannels();
        postWithChannels.getOwner();
        postWithChannels.getPlace();
        postWithChannels.getMentionedUsers();
        postWithChannels.getPriberioPostToPriberioPost();
        postWithChannels.getMentionedUsers();
        PriberioPost originalPost = postWithChannels.getOriginalPost();
        // The comparison is by reference, and recursion stops at a post whose original is itself:
        // if A's original is B and B's original is B, A is visited and then B.
        if (originalPost != postWithChannels) {
            cachePost(originalPost);
        }
        for (PriberioComment priberioComment : postWithChannels.getPostToComments()) {
            priberioComment.getPriberioPostToPriberioComment();
            priberioComment.getPriberioUserToPriberioComment();
            priberioComment.getCommentToChannels();
            priberioComment.getMentionedUsers();
        }
        // Preview items are fetched only for video posts.
        if (postWithChannels.isVideo()) {
            postWithChannels.getVideoPreviewItems();
        }
    }

    public final void prefetchAll() {
        // The me-feed walk and the prefetch task run on two separate threads, with no ordering
        // between them.
        prefetchMeFeed();
        new Thread(createPrefetchTask()).start();
    }

    @Override
    public final void onStart() {
        // Looked up fresh from the registry rather than from fetchers, and nothing happens when no
        // conversations loader is registered.
        FeedLoader<ListResponse<BaseEntity2>> loader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.ME_CONVERSATIONS);
        if (loader != null) {
            loader.markDirty();
            loader.load(false);
        }
    }

    public final void cacheConversations(ResultCallback<ConversationListResponse> callback) {
        // Does nothing unless the map captured at construction holds a conversations loader.
        if (this.fetchers != null && this.fetchers.get(FeedType.ME_CONVERSATIONS) != null) {
            FeedLoader<ListResponse<BaseEntity2>> conversationsLoader = this.fetchers.get(FeedType.ME_CONVERSATIONS);
            conversationsLoader.setDataSource(callback);
        }
    }

    public final void cacheDiscoverSuggestions(ResultCallback<MultiListResponse<BaseEntity2>> callback) {
        if (this.fetchers != null && this.fetchers.get(FeedType.DISCOVER_SUGGESTIONS) != null) {
            FeedLoader<ListResponse<BaseEntity2>> suggestionsLoader = this.fetchers.get(FeedType.DISCOVER_SUGGESTIONS);
            suggestionsLoader.setDataSource(callback);
        }
    }

    @Override
    protected final void deactivateLoader(FeedLoader<ListResponse<BaseEntity2>> feedLoader) {
        // In this subclass, each content feed from the prefetch task is started through
        // loadOnStart.
        feedLoader.loadOnStart();
    }

    @Override
    protected final void prefetchItems(FeedLoader<PostListResponse> feedLoader) {
        feedLoader.loadOnStart();
    }

    @Override
    protected final void prefetchFeed(FeedLoader<ItemListResponse> feedLoader) {
        feedLoader.loadOnStart();
    }
}
