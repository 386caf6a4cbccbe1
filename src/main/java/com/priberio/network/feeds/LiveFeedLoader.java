/*
 * Requests live posts. It starts from the saved tab position, or from the stored live highest id
 * on refresh or when there is no tab state. A saved position of 0 skips the request entirely.
 */
package com.priberio.network.feeds;

import com.priberio.database.DaoQueries;
import com.priberio.network.request.LivePostsRequest;

public final class LiveFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	
    public LiveFeedLoader(FeedLoaderBase feed)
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
                pageNumber = DaoQueries.getInstance().getDiscover().getLiveHighestId();
            }
            // A start of 0 becomes -1; for example, a store whose live highest id is 0 sends -1.
            pageNumber = (pageNumber!=0) ? pageNumber : -1;
            new LivePostsRequest(feed.getResultCallback(), pageNumber, false, refresh);
        }
    }
}
