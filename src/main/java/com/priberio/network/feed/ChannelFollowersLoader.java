/*
 * Pages the followers of one channel from the network, with no cache, because loadCached returns
 * null. The channel id is fixed when the loader is built.
 */
package com.priberio.network.feed;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.ChannelFollowersRequest;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.binding.FeedType;

public final class ChannelFollowersLoader extends UserPagedFeed {
	private long channelId;
	
	public ChannelFollowersLoader(long channelId) {
		this.channelId = channelId;
	}

	@Override
	public final UserPageResponse loadCached() {
		return null;
	}

	@Override
	public final void fetch(boolean refresh) {
		// A refresh asks for the first page by channel id alone; later pages also pass lastId as
		// the cursor.
		if(refresh) {
			new ChannelFollowersRequest(callback, channelId);
		} else {
			new ChannelFollowersRequest(callback, channelId, lastId);
		}
	}

	@Override
	protected final void logPageLoad(String nextPage) {
		// Logs a load-more event tagged channel_followers, with view type list and the page number
		// exactly as passed in.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
				new EventParam("list_name", "channel_followers"),
				new EventParam("view_type", "list"), 
				new EventParam("page_number", nextPage)
				);		
	}

	@Override
	public final void prepare() {
		// Page size comes from the registry's CHANNEL_FOLLOWERS entry, or
		// AppConfig.maxPostsPerPage when that entry is missing.
		feedConfig = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.CHANNEL_FOLLOWERS);
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}

}
