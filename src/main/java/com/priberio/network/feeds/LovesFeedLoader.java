/*
 * Requests a page of users through PostLoversRequest with the feed id and the saved tab position,
 * or 0 without tab state, and gives non-null items to the router as the loves feedback screen.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.Callback;
import com.priberio.network.request.PostLoversRequest;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.binding.FeedType;

public final class LovesFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	
    public LovesFeedLoader(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        feed.tabState = feed.getTabState();
        long position = feed.tabState != null ? feed.tabState.getPosition() : 0;
        
        new PostLoversRequest(new Callback<UserPageResponse>() {
            @Override
            public final void onDone(UserPageResponse result)
            {
                // A null result or a null item list leaves the router untouched.
                if(result != null && result.getItems() != null)
                {
                    feed.getRouter().onItemsFiltered(result.getItems(), FeedType.FEEDBACK_LOVES_SCREEN);
                }
            }
        }, feed.getFeedId(), position, false);
    }

}
