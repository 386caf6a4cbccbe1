/*
 * Tracking policy that accepts every count, so TrackedCounter adds each amount it receives.
 */
package com.priberio.hashtagstats;

public final class AlwaysTrackPolicy implements TrackingPolicy
{
    @Override
    public final boolean shouldCount()
    {
        return true;
    }
}
