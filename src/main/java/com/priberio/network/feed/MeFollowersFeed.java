/*
 * Pages through the current user's followers with no cache, so every load() requests from the
 * network. The class is not final and fetch is overridable, while the other methods are final.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.FollowersRequest;
import com.priberio.ui.binding.FeedType;

public class MeFollowersFeed extends UserPagedFeed {

	@Override
	public void fetch(boolean refresh) {
			// The refresh flag is not read: each call sends the current lastId, which is -1 on a
			// first load because load() resets it before fetching.
			new FollowersRequest(callback, lastId, null, false);
    }

	@Override
	public final UserPageResponse loadCached() {
		return null;
	}

	@Override
	protected final void logPageLoad(String pageNumber) {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
				, new EventParam("list_name", "me_followers")
				, new EventParam("view_type", "list")
				, new EventParam("page_number", pageNumber)
		);
	}

	@Override
	public final void prepare() {
		feedConfig = (FeedLoader) FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.ME_FOLLOWERS);
        pageSize = feedConfig == null? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }
}
