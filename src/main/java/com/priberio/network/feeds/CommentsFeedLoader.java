/*
 * Requests a page through GetPostCommentsRequest with the feed id and the saved tab position, or 0
 * when there is no tab state. The items it returns go to the feed router, filtered as the comments
 * feedback screen.
 */
package com.priberio.network.feeds;

import com.priberio.network.request.Callback;
import com.priberio.network.request.GetPostCommentsRequest;
import com.priberio.network.conversation.CommentListResponse;
import com.priberio.ui.binding.FeedType;

public final class CommentsFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	
    public CommentsFeedLoader(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        feed.tabState = feed.getTabState();
        long position = feed.tabState != null ? feed.tabState.getPosition() : 0;
        
        new GetPostCommentsRequest(new Callback<CommentListResponse>() {
            @Override
            public final void onDone(CommentListResponse result)
            {
                // A null result or a null item list leaves the router uncalled, so the screen
                // keeps what it had.
                if(result != null && result.getItems() != null)
                {
                    feed.getRouter().onItemsFiltered(result.getItems(), FeedType.FEEDBACK_COMMENTS_SCREEN);
                }
            }
        }, feed.getFeedId(), position, false);
    }
}
