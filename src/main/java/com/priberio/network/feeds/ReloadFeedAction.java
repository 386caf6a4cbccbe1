/*
 * Starts a ConversationLoader with the feed's result callback and both enabled flags, then clears
 * the loading flag straight away; the refresh argument and tab state are unused.
 */
package com.priberio.network.feeds;

import com.priberio.conversation.ConversationLoader;

public final class ReloadFeedAction implements FeedLoadAction
{
	final FeedLoaderBase	feed;
	
    public ReloadFeedAction(FeedLoaderBase feed)
    {
    	this.feed = feed;
    }

    @Override
    public final void load(boolean refresh)
    {
        new ConversationLoader(feed.getResultCallback(), feed.isEnabled(), feed.isLoadingEnabled());
        feed.setLoading(false);
    }

}
