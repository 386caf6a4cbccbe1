/*
 * Second step of the city flow: holds the post page captured by CityLoadCallback and forwards it
 * to the feed's result callback once the city request returns a non-null result, so a null result
 * drops the page.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.Callback;
import com.priberio.network.response.CityResult;
import com.priberio.network.conversation.PostListResponse;

final class CityResultCallback implements Callback<CityResult>
{
	final CityLoadCallback	callback;
	final PostListResponse	postList;
	
	
	CityResultCallback(CityLoadCallback callback, PostListResponse postList)
	{
		this.callback = callback;
		this.postList = postList;
	}
	
	@Override
    public void onDone(CityResult cityOpt)
    {
        if(cityOpt != null)
        {
        	callback.loader.feed.getResultCallback().onDone(postList);
        }
    }
}
