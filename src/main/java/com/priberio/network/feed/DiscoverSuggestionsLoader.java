/*
 * Pages discovery suggestions of mixed entity types from the network. Each page arrives as a
 * MultiListResponse, and there is no cache, because loadCached returns null.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.MultiListResponse;
import com.priberio.network.request.DiscoverySuggestionsRequest;
import com.priberio.ui.binding.FeedType;

public final class DiscoverSuggestionsLoader extends PagedLoader {

	@Override
	public final MultiListResponse<BaseEntity2> loadCached() {
		return null;
	}

	@Override
	public final void fetch(boolean refresh) {
		// The same request is built whether or not refresh is set, so paging always goes by
		// lastId.
		new DiscoverySuggestionsRequest(callback, lastId);
	}


	@Override
	protected final void logPageLoad(String nextPage) {
		// Logs a load-more event tagged discovery_suggestions, with view type list and the page
		// number as passed in.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
				new EventParam("list_name", "discovery_suggestions"),
				new EventParam("view_type", "list"), 
				new EventParam("page_number", nextPage)
				);		
	}

	@Override
	public final void prepare() {
		// Page size falls back to AppConfig.maxPostsPerPage when the registry holds no
		// DISCOVER_SUGGESTIONS entry.
		feedConfig = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.DISCOVER_SUGGESTIONS);
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}

}
