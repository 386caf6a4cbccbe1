/*
 * Lists pending requests as a single page: there is no cache, so load() always calls fetch(true),
 * and fetch(false) sends nothing.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.PendingRequestsRequest;

public final class PendingRequestsFeed extends UserPagedFeed {

	/**
	 * Empty, so pageSize stays 0 until onItemsLoaded swaps in AppConfig.maxPostsPerPage, and
	 * feedConfig stays null.
	 */
	@Override
	public final void prepare() {

	}

	@Override
	public final void fetch(boolean refresh) {
		// A next-page call through refresh() therefore never reaches its listener.
		if (refresh)
			new PendingRequestsRequest(callback);
		//else do nothing
	}

	@Override
	public final UserPageResponse loadCached() {
		return null;
	}

	@Override
	protected final void logPageLoad(String pageNumber) {

        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
                , new EventParam("list_name", "pending_requests")
                , new EventParam("view_type", "list")
                , new EventParam("page_number", pageNumber)
        );

    }
}
