package com.priberio.network.feeds;

import com.priberio.network.request.GetPopularPostsRequest;

/**
 * Loads the popular posts of discovery (discovery/posts) into the feed's result callback.
 */
public final class DiscoverPopularFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;

    public DiscoverPopularFeedLoader(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        new GetPopularPostsRequest(feed.getResultCallback());
    }
}
