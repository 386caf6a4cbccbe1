/*
 * Requests notifications from -1 with the feed's refreshing flag, ignoring the refresh argument
 * and tab state, then reports load complete right after creating the request.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.GetNotificationsRequest;

public final class MePostsFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	
    public MePostsFeedLoader(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        new GetNotificationsRequest(feed.getResultCallback(), -1L, true, true, feed.isRefreshing());
        feed.onLoadComplete();
    }
}
