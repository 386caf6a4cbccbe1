/*
 * Runs the shared prefetch task on a timer thread, once immediately and then with a 10-second
 * fixed delay, and each run calls refreshIfExpired on every loader it handles. isEnabled returns
 * false, so onStart is skipped. startTimer schedules only once, and cancelTimer drops the timer
 * and the task so that the next startTimer builds new ones.
 */
package com.priberio.config;

import com.priberio.base.BaseEntity2;
import com.priberio.log.ErrorLogger;
import com.priberio.network.conversation.ItemListResponse;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.PostListResponse;

import java.util.Timer;
import java.util.TimerTask;

public final class DataSourceFetcher extends PrefetchSource {
    private Timer timer;
    private TimerTask task;
    /**
     * Prevents scheduling the same task twice, which Timer rejects with an exception.
     */
    private boolean scheduled;
    private static DataSourceFetcher instance;

    public DataSourceFetcher() {
        initTimer();
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    public static DataSourceFetcher getInstance() {
        if (instance == null) {
            instance = new DataSourceFetcher();
        }
        return instance;
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are discarded here and
     * rebuilt by startTimer.
     */
    public final void cancelTimer() {
        task.cancel();
        task = null;
        timer.cancel();
        timer.purge();
        timer = null;
        scheduled = false;
    }

    public final void startTimer() {
        if (timer == null) {
            initTimer();
        }
        try {
            if (!scheduled) {
                // With a fixed delay, a run that takes longer than 10000 ms pushes back the next
                // run instead of overlapping it.
                timer.schedule(task, 0, 10000);
                scheduled = true;
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("DataSourceFetcher", "Exception while scheduling task with error msg - " + e.getMessage());
        }
    }

    private void initTimer() {
        timer = new Timer("DataSourceFetcher");
        task = new TimerTask() {
            @Override
            public final void run() {
                createPrefetchTask().run();
            }
        };
    }

    @Override
    protected final void deactivateLoader(FeedLoader<ListResponse<BaseEntity2>> feedLoader) {
        feedLoader.refreshIfExpired();
    }

    @Override
    protected final void prefetchItems(FeedLoader<PostListResponse> feedLoader) {
        feedLoader.refreshIfExpired();
    }

    @Override
    protected final void prefetchFeed(FeedLoader<ItemListResponse> feedLoader) {
        feedLoader.refreshIfExpired();
    }
}
