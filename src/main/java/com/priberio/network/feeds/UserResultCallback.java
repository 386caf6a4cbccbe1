/*
 * Second step of the user flow: holds the post page captured by UserLoadCallback and forwards it
 * to the feed's result callback once the user request returns a non-null result, so a null result
 * drops the page.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.Callback;
import com.priberio.network.response.UserResult;
import com.priberio.network.conversation.PostListResponse;

final class UserResultCallback implements Callback<UserResult>
{
	final UserLoadCallback	callback;
	final PostListResponse	postList;
	
	
	UserResultCallback(UserLoadCallback callback, PostListResponse postList)
	{
		this.callback = callback;
		this.postList = postList;
	}
	
	@Override
    public void onDone(UserResult userOpt)
    {
        if(userOpt != null)
        {
        	callback.loader.feed.getResultCallback().onDone(postList);
        }
    }
}
