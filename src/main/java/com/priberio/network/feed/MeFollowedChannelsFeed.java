/*
 * Pages through followed channels with no local cache: loadCached() always returns null, so every
 * load() goes to fetch(true), and later pages send lastId. It extends PagedFeed without type
 * arguments and takes its page size from the primary loader map.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.FollowedChannelsRequest;
import com.priberio.ui.binding.FeedType;

public final class MeFollowedChannelsFeed extends PagedFeed {

	@Override
	public final void fetch(boolean refresh) {
		if (refresh) {
			new FollowedChannelsRequest(callback);
		} else {
			new FollowedChannelsRequest(callback, lastId);
		}
	}

	@Override
	public final ListResponse loadCached() {
		return null;
	}

	@Override
	protected final void logPageLoad(String pageNumber) {

        // Logs with list_name me_followers and a fixed list view type.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
                , new EventParam("list_name", "me_followers")
                , new EventParam("view_type", "list")
                , new EventParam("page_number", pageNumber)
        );

    }

	@Override
	public final void prepare() {
		feedConfig = (FeedLoader) FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.ME_FOLLOWED_CHANNELS);
        // A missing ME_FOLLOWED_CHANNELS entry leaves pageSize at AppConfig.maxPostsPerPage.
        pageSize = feedConfig == null? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }
}
