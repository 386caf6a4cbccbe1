/*
 * Decides for each call whether TrackedCounter.add keeps an amount; an implementation may keep
 * state between calls, as the throttled policy does.
 */
package com.priberio.hashtagstats;

public interface TrackingPolicy
{
    boolean shouldCount();
}
