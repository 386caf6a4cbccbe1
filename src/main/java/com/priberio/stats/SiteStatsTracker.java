package com.priberio.stats;

import com.priberio.network.request.ViewStatsRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts entity views and sends them to the server (stats/views) in one request when flushed.
 */
public final class SiteStatsTracker {
    private static SiteStatsTracker instance;

    private final Map<Long, Integer> views = new HashMap<Long, Integer>();

    public static synchronized SiteStatsTracker getInstance() {
        if (instance == null) {
            instance = new SiteStatsTracker();
        }
        return instance;
    }

    /**
     * Sends the counted views, if any.
     */
    public synchronized void flush(boolean force) {
        if (!views.isEmpty()) {
            new ViewStatsRequest(new HashMap<Long, Integer>(views));
            views.clear();
        }
    }
}
