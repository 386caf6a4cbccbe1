/*
 * Tracking policy that accepts a count only when more than thresholdMs has passed since the last
 * count it accepted. lastCountTime starts at 0, so the first call always passes, and each accepted
 * call restarts the window.
 */
package com.priberio.hashtagstats;

import com.priberio.config.ConfigurationManager;

public final class ThrottledTrackingPolicy implements TrackingPolicy
{
    private long lastCountTime;
    private final long thresholdMs = ConfigurationManager.getInstance().getLong("HashtagCampaign.CountCampaignViewsThresholdMs", 60000L);


    @Override
    public final boolean shouldCount()
    {
        // Strictly greater than: with a 60000 ms threshold and an accepted call at time t, a call
        // at t+60000 is rejected and one at t+60001 is accepted.
        boolean value = System.currentTimeMillis() - thresholdMs > lastCountTime;
        if (value)
        {
            lastCountTime = System.currentTimeMillis();
        }
        return value;
    }
}
