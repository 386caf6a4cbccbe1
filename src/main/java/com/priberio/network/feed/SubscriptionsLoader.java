/*
 * Pages the current subscriptions from the network, with no cache, because loadCached returns
 * null. lastId is sent on every request.
 */
package com.priberio.network.feed;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.MeSubscriptionsRequest;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.binding.FeedType;

public final class SubscriptionsLoader  extends UserPagedFeed {

	@Override
	public final UserPageResponse loadCached() {
		return null;
	}

	@Override
	public final void fetch(boolean refresh) {
		// The same request is built whether or not refresh is set; callback and lastId are handed
		// to it.
		new MeSubscriptionsRequest(callback, lastId);
	}


	@Override
	protected final void logPageLoad(String nextPage) {
		// Logs a load-more event tagged subscriptions, with view type list and the page number as
		// passed in.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
				new EventParam("list_name", "subscriptions"),
				new EventParam("view_type", "list"), 
				new EventParam("page_number", nextPage)
				);		
	}

	@Override
	public final void prepare() {
		// Page size falls back to AppConfig.maxPostsPerPage when the registry holds no
		// ME_SUBSCRIPTIONS entry.
		feedConfig = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.ME_SUBSCRIPTIONS);
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}

}
