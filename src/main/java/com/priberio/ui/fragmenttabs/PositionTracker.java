/*
 * Abstract source of a feed position tied to its owning BaseFeedTabFragment; lastPosition is for
 * implementations to record what they last returned.
 */
package com.priberio.ui.fragmenttabs;

public abstract class PositionTracker
{
    long lastPosition;
    final BaseFeedTabFragment owner;

    public PositionTracker(BaseFeedTabFragment owner)
    {
        super();
        this.owner = owner;
    }
    public abstract long getPosition();

}
