/*
 * Forwards pages numbered above zero to the feed's result callback once the user is known locally,
 * fetching the user by feed id first if missing. A non-null page with error code 2 instead runs
 * the fragment tab's action.
 */
package com.priberio.network.feeds;

import com.priberio.database.DaoQueries;
import com.priberio.network.request.Callback;
import com.priberio.network.request.UserRequest;
import com.priberio.network.conversation.PostListResponse;

final class UserLoadCallback implements Callback<PostListResponse>
{
	final UserFeedLoader	loader;
	
	
    UserLoadCallback(UserFeedLoader loader)
    {
    	this.loader = loader;
    }
    
    @Override
    public final void onDone(PostListResponse postList)
    {
        if(postList != null && postList.getPageNumber() > 0)
        {
            if(DaoQueries.getInstance().getUser(loader.feed.getFeedId()) == null)
            {
                new UserRequest(new UserResultCallback(UserLoadCallback.this, postList), loader.feed.getFeedId());
            }
            else
            {
            	loader.feed.getResultCallback().onDone(postList);
            }
        }
        else if(postList != null && postList.getErrorCode() == 2)
        {
        	// Runs for a non-null page numbered zero or below that carries error code 2; a
        	// positive page with that code is forwarded instead.
        	loader.feed.getFragmentTab().perform();
        }
    }
}
