/*
 * Pages the followers of one place from the network, with no cache, because loadCached returns
 * null. The venue id is fixed when the loader is built.
 */
package com.priberio.network.feed;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.GetPlaceFollowersRequest;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.binding.FeedType;

/**
 * List of followers of a place
 *
 */
public final class PlaceFollowersLoader extends UserPagedFeed {
	private long venueId;

	public PlaceFollowersLoader(long venueId) {
		this.venueId = venueId;
	}

	@Override
	public final UserPageResponse loadCached() {
		return null;
	}

	@Override
	public final void fetch(boolean refresh) {
		// A refresh asks for the first page by venue id alone; later pages also send lastId as the
		// cursor.
		if(refresh) {
			new GetPlaceFollowersRequest(callback, venueId);
		} else {
			new GetPlaceFollowersRequest(callback, venueId, lastId);
		}
	}

	@Override
	protected final void logPageLoad(String nextPage) {
		// Logs a load-more event tagged place_followers, with view type list and the page number
		// as passed in.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
				new EventParam("list_name", "place_followers"),
				new EventParam("view_type", "list"), 
				new EventParam("page_number", nextPage)
				);		
	}

	@Override
	public final void prepare() {
		// Page size is read from the secondary registry's PLACE_FEED entry, or falls back to
		// AppConfig.maxPostsPerPage when that entry is missing.
		feedConfig = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.PLACE_FEED);
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}

}
