/*
 * Loads a channel's posts through ChannelPostsRequest with the feed id, and skips the load when
 * the saved position is 0. Its callback, stored in feed.loadCallback, forwards pages numbered
 * above zero to the feed's result callback. When the local store lacks the channel, it fetches the
 * channel first.
 */
package com.priberio.network.feeds;

import com.priberio.database.DaoQueries;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ChannelPostsRequest;
import com.priberio.network.request.ChannelRequest;
import com.priberio.network.response.ChannelResult;
import com.priberio.network.conversation.PostListResponse;

public final class RecentFeedLoader implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	
    public RecentFeedLoader(FeedLoaderBase feedTab)
    {
    	this.feed = feedTab;
    }
    
    @Override
    public final void load(boolean refresh)
    {
        feed.tabState = feed.getTabState();
        long position = feed.tabState != null ? feed.tabState.getPosition() : -1;
        
        if(position != 0)
        {
            // Reassigned on each load that goes ahead, so the field holds the callback of the
            // latest request.
            feed.loadCallback = new Callback<PostListResponse>()
            {
                @Override
                public final void onDone(final PostListResponse postList)
                {
                    if(postList != null)
                    {
                        if(postList.getPageNumber() > 0)
                        {
                            if(DaoQueries.getInstance().getChannel(feed.getFeedId()) == null)
                            {
                                // postList is final so this inner callback can deliver it once the
                                // channel request returns; a null channel result drops the page.
                                new ChannelRequest(new Callback<ChannelResult>()
                                {
                                    @Override
                                    public void onDone(ChannelResult result)
                                    {
                                        if(result != null)
                                        {
                                            feed.getResultCallback().onDone(postList);
                                        }
                                    }
                                
                                }, feed.getFeedId());
                            }
                            else
                            {
                                feed.getResultCallback().onDone(postList);
                            }
                        }
                    }
                }
            };
            // No stored highest id is used here: a refresh or a missing tab state both send -1.
            // For example, position 42 without refresh sends 42.
            long pageNumber = position != -1 && refresh == false ? position : -1;
            new ChannelPostsRequest(feed.loadCallback, feed.getFeedId(), pageNumber, false);
        }
    }

}
