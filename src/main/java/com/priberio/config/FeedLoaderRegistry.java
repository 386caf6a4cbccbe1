/*
 * FeedLoaderRegistry is a process-wide holder for FeedLoader instances. It keeps two maps keyed by
 * FeedType, one per response type, and a single main loader; callers fill the maps directly
 * through the returned references and set the main loader with a setter. deactivateAll walks both
 * maps and the main loader so that loaders stop counting as active. The class also holds the
 * MY_FEED resume threshold that FeedLoader.activate reads.
 */
package com.priberio.config;

import com.priberio.base.BaseEntity2;
import com.priberio.network.conversation.ItemListResponse;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.ui.binding.FeedType;

import java.util.HashMap;

public class FeedLoaderRegistry {
    private static FeedLoaderRegistry instance;
    private HashMap<FeedType, FeedLoader<ListResponse<BaseEntity2>>> feedLoaders = new HashMap<FeedType, FeedLoader<ListResponse<BaseEntity2>>>();
    private HashMap<FeedType, FeedLoader<PostListResponse>> secondaryFeedLoaders = new HashMap<FeedType, FeedLoader<PostListResponse>>();
    private FeedLoader<ItemListResponse> mainLoader;
    /**
     * This is computed once at class initialisation from the configured seconds times 1000; the
     * default of 300 s gives 300000 ms.
     */
    static final long resumeRefreshThresholdMs = ConfigurationManager.getInstance().getLong("Misc.MyFeedRefreshOnResumeThresholdSec", 300L) * 1000L;

    public static FeedLoaderRegistry getInstance() {
        // The instance is created on the first call and kept for the life of the process.
        if (instance == null) {
            instance = new FeedLoaderRegistry();
        }
        return instance;
    }

    // Suggestion and conversation feeds are never deactivated here.
    private static void deactivateLoader(FeedLoader<? extends ListResponse> loader) {
        if (FeedType.DISCOVER_SUGGESTIONS != loader.getScreen() &&
                FeedType.ME_CONVERSATIONS != loader.getScreen() &&
                FeedType.CONVERSATION_MESSAGES != loader.getScreen()) {
            loader.deactivate();
        }
    }

    public final HashMap<FeedType, FeedLoader<ListResponse<BaseEntity2>>> getFeedLoaders() {
        // The live map is returned, so entries put into it are the ones deactivateAll will later
        // visit.
        return this.feedLoaders;
    }

    public final HashMap<FeedType, FeedLoader<PostListResponse>> getSecondaryFeedLoaders() {
        return this.secondaryFeedLoaders;
    }

    public final void deactivateAll() {
        for (FeedLoader<ListResponse<BaseEntity2>> loader : this.feedLoaders.values()) {
            deactivateLoader(loader);
        }
        for (FeedLoader<PostListResponse> loader : this.secondaryFeedLoaders.values()) {
            deactivateLoader(loader);
        }
        // The main loader skips the screen filter and is deactivated whenever one has been set.
        if (this.mainLoader != null) {
            this.mainLoader.deactivate();
        }
    }

    public final FeedLoader<ItemListResponse> getMainLoader() {
        return this.mainLoader;
    }

    public final void setMainLoader(FeedLoader<ItemListResponse> loader) {
        this.mainLoader = loader;
    }
}
