/*
 * Accumulates an int total, asking its policy on every add whether to keep the amount; a rejected
 * amount is dropped, not saved for later.
 */
package com.priberio.hashtagstats;

public final class TrackedCounter
{

    private final TrackingPolicy policy;
    private int count;

    public TrackedCounter(TrackingPolicy policy)
    {
        super();
        this.policy = policy;
    }

    /**
     * Has no locking of its own; HashtagStatsTracker calls it while holding the pendingCounts
     * lock.
     */
    public final void add(int amount)
    {
        if (policy.shouldCount())
        {
            count += amount;
        }
    }

    public final int getCount()
    {
        return count;
    }
}
