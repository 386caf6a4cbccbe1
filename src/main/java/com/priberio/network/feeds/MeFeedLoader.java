/*
 * Requests feed posts through GetMyFeedPostsRequest. It starts from the saved tab position, or
 * from the stored feed's highest id on refresh or without tab state. A position of 0 sends no
 * request.
 */
package com.priberio.network.feeds;

import com.priberio.database.DaoQueries;
import com.priberio.network.request.GetMyFeedPostsRequest;
import com.priberio.scheme.PriberioMeFeed;

public final class MeFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	/**
	 * Holds the last feed record read from the store; it is re-read only when the start must come
	 * from its highest id.
	 */
	PriberioMeFeed  meFeed;
	
    public MeFeedLoader(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        feed.tabState = feed.getTabState();
        long position = feed.tabState != null ? feed.tabState.getPosition() : -1;

        if(position != 0)
        {
            // set the initial latest id.
            long pageNumber;
            
            if(position != -1 && refresh == false)
            {
                pageNumber = position;
            }
            else
            {
                meFeed = DaoQueries.getInstance().getMeFeed();
                // With no stored feed record the start falls back to -1.
                pageNumber = meFeed != null ? meFeed.getHighestId() : -1;
            }
            pageNumber = (pageNumber!=0) ? pageNumber : -1;
            new GetMyFeedPostsRequest(feed.getResultCallback(), pageNumber, false, refresh);
        }
    }

}
