/*
 * Does nothing on load, whatever the refresh flag; the feed reference is kept but never read.
 */
package com.priberio.network.feeds;

public final class EmptyFeedLoaderTwo implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	
    public EmptyFeedLoaderTwo(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    { }
}
