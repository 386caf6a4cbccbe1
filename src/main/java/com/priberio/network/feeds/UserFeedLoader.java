/*
 * Loads a user's posts into the shared feed. The tab's saved position selects the page, and a
 * UserLoadCallback, stored as the feed's loadCallback, takes the answer.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.UserPostsRequest;

/**
 * Loads a user's posts as RecentFeedLoader does a channel's; UserLoadCallback caches the user first.
 */
public final class UserFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;

    public UserFeedLoader(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        feed.tabState = feed.getTabState();
        long position = feed.tabState != null ? feed.tabState.getPosition() : -1;

        // Nothing is requested when the position is 0.
        if(position != 0)
        {
            feed.loadCallback = new UserLoadCallback(this);
            // Position 5 without a refresh requests page 5; with a refresh, or with no tab state
            // (-1), -1 is requested.
            long pageNumber = position != -1 && refresh == false ? position : -1;
            new UserPostsRequest(feed.loadCallback, feed.getFeedId(), pageNumber, false);
        }
    }
}
