/*
 * Loads a place's posts into the shared feed. The tab's saved position chooses the page, and a
 * PlaceLoadCallback, set as the feed's loadCallback, gets the answer.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.GetPlacePostsRequest;

/**
 * Loads a place's posts as RecentFeedLoader does a channel's; PlaceLoadCallback caches the place first.
 */
public final class PlaceFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;

    public PlaceFeedLoader(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        feed.tabState = feed.getTabState();
        long position = feed.tabState != null ? feed.tabState.getPosition() : -1;

        // When the saved position is 0, no request is sent.
        if(position != 0)
        {
            feed.loadCallback = new PlaceLoadCallback(this);
            // A saved position of 2 without a refresh asks for page 2; a refresh or a missing tab
            // state (-1) asks for -1.
            long pageNumber = position != -1 && refresh == false ? position : -1;
            new GetPlacePostsRequest(feed.loadCallback, feed.getFeedId(), pageNumber, false);
        }
    }
}
