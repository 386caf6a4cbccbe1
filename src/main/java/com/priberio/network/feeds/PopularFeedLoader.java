/*
 * Requests posts through GetMePostsRequest. It starts from the saved tab position, or from the
 * highest id of the posts held in MeStore on refresh or without tab state. A saved position of 0
 * skips the request.
 */
package com.priberio.network.feeds;

import com.priberio.database.MeStore;
import com.priberio.network.request.GetMePostsRequest;

public final class PopularFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	
    public PopularFeedLoader(FeedLoaderBase feed)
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
                pageNumber = MeStore.getInstance().getMePosts().getHighestId();
            }
            // A start of 0 becomes -1; for example, stored posts with highest id 0 send -1.
            pageNumber = (pageNumber!=0) ? pageNumber : -1;
            new GetMePostsRequest(feed.getResultCallback(), pageNumber, false, refresh);
        }
    }

}
