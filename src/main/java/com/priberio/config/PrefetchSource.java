/*
 * Defines the prefetch run that subclasses share; three hooks decide what each loader receives,
 * and isEnabled decides whether onStart runs. The task works only for a logged-in user. It handles
 * the main loader first, then onStart, then every content loader, then every secondary loader.
 */
package com.priberio.config;

import com.priberio.base.BaseEntity2;
import com.priberio.config2.ConfigurationLoader;
import com.priberio.network.conversation.ItemListResponse;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.session.UserSession;

import java.util.Collection;

public abstract class PrefetchSource extends FeedLoaderRegistry {
    /**
     * Empty by default; the task calls it only when isEnabled returns true.
     */
    public void onStart() {
    }

    protected abstract boolean isEnabled();

    protected abstract void deactivateLoader(FeedLoader<ListResponse<BaseEntity2>> feedLoader);

    protected abstract void prefetchItems(FeedLoader<PostListResponse> feedLoader);

    protected abstract void prefetchFeed(FeedLoader<ItemListResponse> feedLoader);

    protected final Runnable createPrefetchTask() {
        return new Runnable() {
            Collection<FeedLoader<ListResponse<BaseEntity2>>> contentFeeds;
            Collection<FeedLoader<PostListResponse>> postFeeds;
            FeedLoader<ItemListResponse> itemFeed;

            @Override
            public final void run() {
                // A value of 10 ranks below the default priority of 0, so this run yields to other
                // threads.
                android.os.Process.setThreadPriority(10);
                try{
               	  if (UserSession.getInstance().isLoggedIn()) {
	                    // Read again on every run, so loaders registered since the previous run
	                    // are included.
	                    contentFeeds = FeedLoaderRegistry.getInstance().getFeedLoaders().values();
	                    postFeeds = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().values();
	                    itemFeed = FeedLoaderRegistry.getInstance().getMainLoader();
	                    // A missing main loader is registered once through ConfigurationLoader and
	                    // then read again before use.
	                    if (itemFeed == null) {
	                        ConfigurationLoader.getInstance().registerMyFeedSource();
	                        itemFeed = FeedLoaderRegistry.getInstance().getMainLoader();
	                    }
	                    prefetchFeed(itemFeed);
	                    if (isEnabled()) {
	                        onStart();
	                    }
	                    // Any exception stops the remaining loaders and is logged.
	                    for (FeedLoader<ListResponse<BaseEntity2>> contentFeed : contentFeeds) {
	                        deactivateLoader(contentFeed);
	                    }
	                    for (FeedLoader<PostListResponse> postFeed : postFeeds) {
	                        prefetchItems(postFeed);
	                    }
                	}
                }
                catch (Exception e){
                    android.util.Log.e("PrefetchSource", "Prefetch run stopped", e);
                }
                
            }
        };
    }
}
