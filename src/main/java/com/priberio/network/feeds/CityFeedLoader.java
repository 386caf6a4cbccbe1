/*
 * Loads a city's posts into the shared feed. The tab's saved position picks the page, and a
 * CityLoadCallback, installed as the feed's loadCallback, receives the answer.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.CityPostsRequest;

/**
 * Loads a city's posts as RecentFeedLoader does a channel's; CityLoadCallback caches the city first.
 */
public final class CityFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;

    public CityFeedLoader(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        feed.tabState = feed.getTabState();
        long position = feed.tabState != null ? feed.tabState.getPosition() : -1;

        // A position of 0 sends nothing.
        if(position != 0)
        {
            feed.loadCallback = new CityLoadCallback(this);
            // Position 3 without a refresh asks for page 3; a refresh, or -1 when there is no tab
            // state, asks for -1.
            long pageNumber = position != -1 && refresh == false ? position : -1;
            new CityPostsRequest(feed.loadCallback, feed.getFeedId(), pageNumber, false);
        }
    }
}
