/*
 * Loads the posts of one channel, first from the local database and then page by page from the
 * network. loadCached builds a page from the channel's stored posts when they may be used and are
 * not stale, and it sets lastId so that the next network fetch continues past the cached page.
 * Otherwise it returns null. fetch asks for the first page on refresh and for the page after
 * lastId in every other case.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.request.ChannelPostsRequest;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * List of posts in a channel
 * 
 *
 */
public final class ChannelFeedLoader extends UserFeed {
	private long channelId;

	public ChannelFeedLoader(long channelId) {
		this.channelId = channelId;
	}

	@Override
	public final PostListResponse loadCached() {
		return buildChannelFeed();
	}

	/**
	 * Creates a loader that starts with the given post.
	 */
	public ChannelFeedLoader(long id, PriberioPost priberioPost) {
		this.channelId = id;
		// The given post goes into the loader before any page is loaded.
		addItem(priberioPost);
	}

	@Override
	public final void fetch(boolean refresh) {
		if(refresh) {
			new ChannelPostsRequest(callback, channelId);
		} else {
			new ChannelPostsRequest(callback, channelId, lastId, true);
		}
	}

	/**
	 * Synchronized on the loader, so two cache builds cannot set lastId at the same time.
	 */
	private synchronized PostListResponse buildChannelFeed() {
		PriberioChannel channel = DaoQueries.getInstance().getChannel(channelId);
		
		PostListResponse page = null;
		// The cache is used only when the channel exists, its isPostsListInvalidate flag is true
		// and isStale says no. Example: last modified at 1000 s, now 1500 s, lifetime 300 s gives
		// an age of 500 > 300, so null is returned. A zero timestamp never counts as stale.
		if (channel != null && channel.isPostsListInvalidate() && !isStale(channel.getPostsLastModified(), FeedType.CHANNEL_FEED)) {
			List<PriberioPost> list = channel.getChannelToPosts();
			if (list != null && !list.isEmpty()) {
				BaseEntity2.reorderList(list);
				prefetchPosts(list);
				// The cursor is the smaller id of the two ends of the list
				if (list.size() > 1) {
					// Taking the smaller end works whichever way reorderList sorts; ids 40, 35, 30
					// give min(30, 40) = 30.
					lastId = Math.min(list.get(list.size() - 1).getId().longValue(), list.get(0).getId().longValue());
				} else {
					lastId = list.get(0).getId();
				}
				page = new PostListResponse(list);
			}
		}
		return page;
	}

	@Override
	protected final void logPageLoad(String nextPage) {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
				new EventParam("list_name", "channel_feed"),
				new EventParam("view_type", switcher.getLayoutName()), 
				new EventParam("page_number", nextPage)
				);		
	}

	@Override
	public final void prepare() {
		// Page size comes from the secondary registry's CHANNEL_FEED entry, or
		// AppConfig.maxPostsPerPage when that entry is missing.
		feedConfig = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.CHANNEL_FEED);
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}
}
