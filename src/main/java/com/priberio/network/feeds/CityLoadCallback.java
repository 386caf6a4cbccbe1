/*
 * Passes a loaded page of posts to the loader's feed result callback only when its page number is
 * above zero, first requesting the city by feed id when the local store has no record of it; a
 * null page, or one numbered zero or below, is dropped.
 */
package com.priberio.network.feeds;

import com.priberio.database.DaoQueries;
import com.priberio.network.request.Callback;
import com.priberio.network.request.CityRequest;
import com.priberio.network.conversation.PostListResponse;

final class CityLoadCallback implements Callback<PostListResponse>
{
	final CityFeedLoader	loader;
	
	
    CityLoadCallback(CityFeedLoader loader)
    {
    	this.loader = loader;
    }
    
    @Override
    public final void onDone(PostListResponse postList)
    {
        if(postList != null)
        {
            if(postList.getPageNumber() > 0)
            {
                if(DaoQueries.getInstance().getCity(loader.feed.getFeedId()) == null)
                {
                    // The page is held by the new callback and delivered only after the city
                    // request answers.
                    new CityRequest(new CityResultCallback(CityLoadCallback.this, postList), loader.feed.getFeedId());
                }
                else
                {
                	loader.feed.getResultCallback().onDone(postList);
                }
            }
        }
    }
}
