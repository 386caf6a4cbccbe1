/*
 * Second step of the place flow: holds the post page captured by PlaceLoadCallback and forwards it
 * to the feed's result callback once the place request returns a non-null result, so a null result
 * drops the page.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.Callback;
import com.priberio.network.response.PlaceResult;
import com.priberio.network.conversation.PostListResponse;

final class PlaceResultCallback implements Callback<PlaceResult>
{
	final PlaceLoadCallback	callback;
	final PostListResponse	postList;
	
	
	PlaceResultCallback(PlaceLoadCallback callback, PostListResponse postList)
	{
		this.callback = callback;
		this.postList = postList;
	}
	
	@Override
    public void onDone(PlaceResult placeOpt)
    {
        if(placeOpt != null)
        {
        	callback.loader.feed.getResultCallback().onDone(postList);
        }
    }
}
