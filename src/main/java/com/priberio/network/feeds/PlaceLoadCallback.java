/*
 * Passes a loaded page of posts to the loader's feed result callback only when its page number is
 * above zero, first requesting the place by feed id when the local store lacks it; a null page, or
 * one numbered zero or below, is dropped.
 */
package com.priberio.network.feeds;

import com.priberio.database.DaoQueries;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetPlaceRequest;
import com.priberio.network.conversation.PostListResponse;

final class PlaceLoadCallback implements Callback<PostListResponse>
{
	final PlaceFeedLoader	loader;
	
	
    PlaceLoadCallback(PlaceFeedLoader loader)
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
                if(DaoQueries.getInstance().getPlace(loader.feed.getFeedId()) == null)
                {
                    // The page is held by the new callback and delivered only after the place
                    // request answers.
                    new GetPlaceRequest(new PlaceResultCallback(PlaceLoadCallback.this, postList), loader.feed.getFeedId());
                }
                else
                {
                	loader.feed.getResultCallback().onDone(postList);
                }
            }
        }
    }
}
