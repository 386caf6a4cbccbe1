/*
 * FeedLoader holds the state of one feed screen and starts its loads. load stamps the time,
 * creates a new screen-specific loader object, hands it this instance and calls its load. The
 * active flag, the two ages and the last-update time decide when refreshIfExpired and activate
 * start a reload. Overridden getters report the flags here: isEnabled gives the loading flag,
 * isRefreshing the pending-notifications flag, isLoadingEnabled the dirty flag, and getFeedId the
 * cache time. setDataSource must be called before getResultCallback, which dereferences the stored
 * callback.
 */
package com.priberio.config;

import com.priberio.conversation.FeedRouter;
import com.priberio.network.feeds.CityFeedLoader;
import com.priberio.network.feeds.CommentsFeedLoader;
import com.priberio.network.feeds.DiscoverPopularFeedLoader;
import com.priberio.network.feeds.EmptyFeedLoaderThree;
import com.priberio.network.feeds.EmptyFeedLoaderTwo;
import com.priberio.network.feeds.FeedLoaderBase;
import com.priberio.network.feeds.LiveFeedLoader;
import com.priberio.network.feeds.LovesFeedLoader;
import com.priberio.network.feeds.MeFeedLoader;
import com.priberio.network.feeds.MePostsFeedLoader;
import com.priberio.network.feeds.PlaceFeedLoader;
import com.priberio.network.feeds.PopularFeedLoader;
import com.priberio.network.feeds.RecentFeedLoader;
import com.priberio.network.feeds.ReloadFeedAction;
import com.priberio.network.feeds.RepostsFeedLoader;
import com.priberio.network.feeds.UserFeedLoader;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.ResultCallback;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.PositionTracker;
import com.priberio.ui.fragmenttabs.ProfileAction;

public final class FeedLoader<T extends ParsedResponse> extends FeedLoaderBase<T> {
    private boolean loading;
    private boolean active;
    private long cacheTime;
    private FeedType screen;
    /**
     * When false, loadOnStart does nothing and the feed waits for an explicit load.
     */
    private boolean autoLoad;
    private long maxAgeMs;
    private long staleAgeMs;
    private long lastUpdateTime;
    private int pageSize;
    private boolean dirty;
    private PositionTracker adapter;
    private ProfileAction fragmentTab;
    private boolean notificationsPending;
    private ResultCallback<? extends ParsedResponse> dataSource;
    private FeedRouter callback;
    private boolean authenticated;

    /**
     * The ages are given in seconds and stored in milliseconds, so 60 becomes 60000 ms and 0 turns
     * that check off. The timestamp starts at construction, so the first expiry is measured from
     * creation and not from a load.
     */
    public FeedLoader(FeedType feedType, boolean autoLoad, long maxAgeSeconds, long staleAgeSeconds, int pageSize) {
        this.screen = feedType;
        this.autoLoad = autoLoad;
        this.maxAgeMs = maxAgeSeconds * 1000L;
        this.staleAgeMs = staleAgeSeconds * 1000L;
        this.loading = false;
        this.pageSize = pageSize;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    public final void resetTimestamp() {
        this.lastUpdateTime = System.currentTimeMillis();
    }

    // Active feeds use the max age, inactive ones the stale age; zero disables the check.
    public final void refreshIfExpired() {
        // Conversation messages, notifications and the conversation list are never reloaded by
        // age.
        if (this.screen != FeedType.CONVERSATION_MESSAGES && this.screen != FeedType.ME_NOTIFICATIONS && this.screen != FeedType.ME_CONVERSATIONS) {
            long now = System.currentTimeMillis();
            // With maxAgeMs 60000, an active feed last updated 70000 ms ago reloads without
            // forcing. An inactive feed is measured against staleAgeMs instead.
            if (this.maxAgeMs != 0L && this.active && now - this.lastUpdateTime > this.maxAgeMs) {
                this.load(false);
            } else if (this.staleAgeMs != 0L && !this.active && now - this.lastUpdateTime > this.staleAgeMs) {
                this.load(false);
            }
        }
    }

    public final void loadOnStart() {
        if (this.autoLoad) {
            // The notifications feed is marked pending before its forced load; onLoadComplete
            // clears the mark and isRefreshing reports it.
            if (this.screen == FeedType.ME_NOTIFICATIONS) {
                this.notificationsPending = true;
            }
            this.load(true);
        }
    }

    public final void load(boolean forceReload) {
        // The clock is reset when the request starts and not when it finishes, so age checks count
        // from the last attempt.
        this.lastUpdateTime = System.currentTimeMillis();
        (this.screen == FeedType.MY_FEED ? new MeFeedLoader(this) :
                (this.screen == FeedType.ME_POSTS ? new PopularFeedLoader(this) :
                        (this.screen == FeedType.DISCOVER_POPULAR ? new DiscoverPopularFeedLoader(this) :
                                (this.screen == FeedType.DISCOVER_LIVE ? new LiveFeedLoader(this) :
                                        (this.screen == FeedType.ME_NOTIFICATIONS ? new MePostsFeedLoader(this) :
                                                (this.screen == FeedType.ME_CONVERSATIONS ? new ReloadFeedAction(this) :
                                                        (this.screen == FeedType.DISCOVER_SUGGESTIONS ? new EmptyFeedLoaderTwo(this) :
                                                                (this.screen == FeedType.USER_FEED ? new UserFeedLoader(this) :
                                                                        (this.screen == FeedType.CHANNEL_FEED ? new RecentFeedLoader(this) :
                                                                                (this.screen == FeedType.PLACE_FEED ? new PlaceFeedLoader(this) :
                                                                                        (this.screen == FeedType.CITY_FEED ? new CityFeedLoader(this) :
                                                                                                (this.screen == FeedType.FEEDBACK_COMMENTS_SCREEN ? new CommentsFeedLoader(this) :
                                                                                                        (this.screen == FeedType.FEEDBACK_LOVES_SCREEN ? new LovesFeedLoader(this) :
                                                                                                                (this.screen == FeedType.FEEDBACK_REPOSTS_SCREEN ? new RepostsFeedLoader(this) :
                                                                                                                        new EmptyFeedLoaderThree(this)))))))))))))))
                .load(forceReload);
    }

    @Override
    protected final boolean isEnabled() {
        // This reports the loading flag that setLoading stores.
        return this.loading;
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final void deactivate() {
        // This only clears the flag and starts no load; from then on refreshIfExpired uses the
        // stale age.
        this.active = false;
    }

    public final void activate() {
        // Only MY_FEED reloads on activation, when its last update is older than the registry
        // threshold (300 s by default, so 300000 ms). The reload starts before the feed is marked
        // active.
        if (this.screen == FeedType.MY_FEED && System.currentTimeMillis() - this.lastUpdateTime > FeedLoaderRegistry.resumeRefreshThresholdMs) {
            this.load(false);
        }
        this.active = true;
    }

    public final FeedType getScreen() {
        return this.screen;
    }

    @Override
    public final ResultCallback getResultCallback() {
        // The current authenticated flag is pushed into the data source on every fetch, so a later
        // markAuthenticated takes effect on the next call.
        this.dataSource.setShowResult(this.authenticated);
        return this.dataSource;
    }

    public final ResultCallback<? extends ParsedResponse> getDataSource() {
        return this.dataSource;
    }

    public final void setDataSource(ResultCallback<? extends ParsedResponse> dataSource) {
        this.dataSource = dataSource;
        // The data source is tagged with this feed's screen as soon as it is set; a null argument
        // would fail here.
        this.dataSource.setListener(this.screen);
    }

    @Override
    public final PositionTracker getTabState() {
        return this.adapter;
    }

    @Override
    protected final long getFeedId() {
        // This returns the value from setCacheTime, which is 0 until that is called.
        return this.cacheTime;
    }

    public final void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public final void setAdapter(PositionTracker adapter) {
        this.adapter = adapter;
    }

    @Override
    public final ProfileAction getFragmentTab() {
        return this.fragmentTab;
    }

    public final void clearTabState() {
        this.fragmentTab = null;
    }

    @Override
    public final void onLoadComplete() {
        // This ends the pending state that loadOnStart sets for the notifications feed.
        this.notificationsPending = false;
    }

    @Override
    protected final boolean isRefreshing() {
        return this.notificationsPending;
    }

    public final void markDirty() {
        // The flag is one-way; nothing in this class sets dirty or authenticated back to false.
        this.dirty = true;
    }

    @Override
    protected final boolean isLoadingEnabled() {
        return this.dirty;
    }

    public final void setCallback(FeedRouter callback) {
        this.callback = callback;
    }

    @Override
    public final FeedRouter getRouter() {
        return this.callback;
    }

    public final void markAuthenticated() {
        this.authenticated = true;
    }
}
