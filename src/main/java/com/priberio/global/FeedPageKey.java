/*
 * Pairs a FeedType with a long offset and has no setters, so a key cannot change after it is
 * built; the one-argument constructor leaves the offset at 0.
 */
package com.priberio.global;

import com.priberio.global.feed.FeedType;

public final class FeedPageKey
{
    private long offset;
    private FeedType feedType;

    public FeedPageKey(FeedType feedType)
    {
        this.feedType = feedType;
    }

    public FeedPageKey(FeedType feedType, long offset)
    {
        this.offset = offset;
        this.feedType = feedType;
    }

    public final long getOffset()
    {
        return offset;
    }

    public final FeedType getFeedType()
    {
        return feedType;
    }
}
