/*
 * Requests a page of users through PostRepostersRequest with the feed id and the saved tab
 * position, or 0 without tab state, and gives non-null items to the router as the reposts feedback
 * screen.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.Callback;
import com.priberio.network.request.PostRepostersRequest;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.binding.FeedType;

public final class RepostsFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	
    public RepostsFeedLoader(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        feed.tabState = feed.getTabState();
        long position = feed.tabState != null ? feed.tabState.getPosition() : 0;
        
        new PostRepostersRequest(new Callback<UserPageResponse>() {
            @Override
            public final void onDone(UserPageResponse result)
            {
                // A null result or a null item list leaves the router untouched.
                if(result != null && result.getItems() != null)
                {
                    feed.getRouter().onItemsFiltered(result.getItems(), FeedType.FEEDBACK_REPOSTS_SCREEN);
                }
            }
        }, feed.getFeedId(), position, false);
    }

}
