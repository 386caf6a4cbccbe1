package com.priberio.network.feed;

import com.priberio.config.ConfigurationManager;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * Logic shared between loaders that use caching
 *
 */
public class CacheAwareLoader {
    
    /**
     * Checks if a cache result is too old.
     * @param timestamp the cache timestamp (usually from the db)
     * @param feedType the feedType
     */
    protected static boolean isStale(long timestamp, FeedType feedType) {
        
        // Per-feed lifetime in seconds, keyed by the feed type's string form; 0 when unset.
        long cacheExpiry = ConfigurationManager.getInstance().getLong("DataSource." + feedType + ".CachedCopyLifetimeSec", 0L);
        // In case feed configuration is empty
        if (cacheExpiry == 0) {
            // Shared default lifetime; still 0 when this key is unset as well.
            cacheExpiry = ConfigurationManager.getInstance().getInt("DataSources.DefaultCachedCopyLifetimeSec", 0);
        }
         
        // Timestamps are in seconds, and 0 never counts as stale. Example: stored 1000, now 1400,
        // lifetime 300 gives 400 > 300, so stale; an age exactly equal to the lifetime is not
        // stale.
        if (timestamp != 0 && ((System.currentTimeMillis() / 1000) - timestamp) > cacheExpiry) {
            return true;
        }
        return false;
    }

    /**
     * Pre-fetches lazy fields of posts in a different thread
     * @param list the posts
     */
    protected final void prefetchPosts(final List<PriberioPost> list) {
        // Each call starts a new thread that reads the list after this method has returned.
        new Thread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                for (PriberioPost post : list) {
                    post.getOwner();
                    post.getPlace();
                    post.getChannels();
                    post.getMentionedUsers();
                    post.getPriberioPostToPriberioPost();
                    post.getPriberioCityToPriberioPost();
                    post.getOriginalPost();
                    
                    if(post.isVideo()) {
                        // Preview items are loaded only for video posts.
                        post.getVideoPreviewItems();
                    }
                }
            }
        }).start();
    }

}
