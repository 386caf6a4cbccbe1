/*
 * Batches campaign counters per event and hashtag and sends them together. trackCount maps an
 * event to a counter name and a TrackingPolicy, adds the count to a TrackedCounter stored under a
 * key such as num_views[42], and then calls flush. flush copies every pending total into
 * RequestParams, passes them to a new CampaignStatsRequest and empties the map, but only when
 * forced or when more than dispatchThresholdMs has elapsed since the last flush. The pendingCounts
 * lock guards adding and copying, so counts added during a flush are not lost between the copy and
 * the clear.
 */
package com.priberio.hashtagstats;

import com.priberio.config.ConfigurationManager;
import com.priberio.network.params.RequestParams;
import com.priberio.network.request.CampaignStatsRequest;

import java.util.concurrent.ConcurrentHashMap;

public final class HashtagStatsTracker
{
    /**
     * Set at construction, so with the default 60000 ms threshold the first unforced flush can
     * only happen after a full minute has passed since the tracker was created.
     */
    private long lastFlushTime = System.currentTimeMillis();
    private ConcurrentHashMap<String, TrackedCounter> pendingCounts = new ConcurrentHashMap<String, TrackedCounter>();
    private final long dispatchThresholdMs = ConfigurationManager.getInstance().getLong("HashtagCampaign.StatsTrackerDispatchThresholdMs", 60000L);

    private static HashtagStatsTracker instance;

    private HashtagStatsTracker()
    {
        super();
    }

    /**
     * Creates the tracker lazily on first call; later calls return the same instance.
     */
    public static HashtagStatsTracker getInstance()
    {
        if (instance == null)
            instance = new HashtagStatsTracker();
        return instance;
    }

    public final void track(CampaignEvent campaignEvent, long hashtagId)
    {
        trackCount(campaignEvent, hashtagId, 1);
    }

    public final void trackCount(CampaignEvent campaignEvent, long hashtagId, int count)
    {
        try
        {
            if (campaignEvent == null)
                return;

            // A new policy is built on every call but is used only when no counter exists for the
            // key yet; existing counters keep the policy they were created with.
            TrackingPolicy policy = null;
            String event = null;
            switch (campaignEvent)
            {
                case VIEW:
                    policy = new ThrottledTrackingPolicy();
                    event = "num_views";
                    break;
                case SHOWTO:
                    policy = new AlwaysTrackPolicy();
                    event = "num_showto";
                    break;
                case SHARE_ON_FB:
                    policy = new AlwaysTrackPolicy();
                    event = "num_share_fb";
                    break;
                case SHARE_ON_TW:
                    policy = new AlwaysTrackPolicy();
                    event = "num_share_tw";
                    break;
                case CLICK_ON_FB_LINK:
                    policy = new AlwaysTrackPolicy();
                    event = "num_clicks_fb_link";
                    break;
                case CLICK_ON_TW_LINK:
                    policy = new AlwaysTrackPolicy();
                    event = "num_clicks_tw_link";
                    break;
                case CLICK_ON_WEB_LINK:
                    policy = new AlwaysTrackPolicy();
                    event = "num_clicks_web_link";
            }
            if (event != null)
            {
                // For example, VIEW with hashtagId 42 gives the key num_views[42], and that key is
                // also the parameter name sent in flush.
                String key = event + "[" + hashtagId + "]";
                synchronized (pendingCounts)
                {
                    TrackedCounter counter = pendingCounts.get(key);
                    if (counter == null)
                    {
                        counter = new TrackedCounter(policy);
                        pendingCounts.put(key, counter);
                    }
                    counter.add(count);
                }
            }
            // Called after every track. Because flush discards the counters, the next VIEW after a
            // flush gets a new ThrottledTrackingPolicy whose last count time is 0, so it counts at
            // once whatever the throttle window.
            flush(false);
        }
        catch (Exception e)
        {
            /* suppress exceptions */
        }
    }

    public final void flush(boolean force)
    {
        if (!pendingCounts.isEmpty())
        {
            // With the default 60000 ms: a track 30 s after the last flush only accumulates, while
            // one 61 s after it sends everything pending.
            boolean past = System.currentTimeMillis() - lastFlushTime > dispatchThresholdMs;
            if (force || past)
            {
                RequestParams prms = new RequestParams();
                synchronized (pendingCounts)
                {
                    for (String key : pendingCounts.keySet())
                    {
                        prms.add(key, String.valueOf(pendingCounts.get(key).getCount()));
                    }
                    new CampaignStatsRequest(prms);
                    // Reached only if building the request did not throw; otherwise the counts
                    // stay pending and lastFlushTime keeps its old value, so the next call tries
                    // again.
                    pendingCounts.clear();
                }
                lastFlushTime = System.currentTimeMillis();
            }
        }
    }
}
