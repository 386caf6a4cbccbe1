/*
 * Pages through live discovery posts. The cached first page comes from posts held by DataManager,
 * checked for age against the discover row's live timestamp, and later pages are requested with
 * lastId. Logging falls back to a list view type when no switcher is set.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.request.LivePostsRequest;
import com.priberio.scheme.PriberioDiscover;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.binding.FeedType;

import java.util.List;

public final class DiscoverLiveFeed extends UserFeed {

	@Override
	public final void fetch(boolean refresh) {
		if (refresh) {
			new LivePostsRequest(callback);
		} else {
			// Sends the lastId left by the previous page; load() resets it to -1 before the first
			// page.
			new LivePostsRequest(callback, lastId, true, false);
		}
	}

	@Override
	public final PostListResponse loadCached() {

        PostListResponse result = null;
        final DaoQueries daoQueries = DaoQueries.getInstance();
		PriberioDiscover discover = daoQueries.getDiscover();
        final DataManager dataManager = DataManager.getInstance();
        // Posts are looked up under the global.feed FeedType, while staleness below is judged
        // under the ui.binding FeedType of the same name.
        List<PriberioPost> posts = dataManager.getDiscoverPosts(com.priberio.global.feed.FeedType.DISCOVER_LIVE);
        if (posts != null && !posts.isEmpty() && !isStale(discover.getLiveLastModified(), FeedType.DISCOVER_LIVE)) {
                BaseEntity2.reorderList(posts);

                prefetchPosts(posts);
				// With one post lastId is its id; otherwise it is the smaller of the first and
				// last ids, e.g. 900 and 870 give 870.
				if (posts.size() > 1)
					lastId = Math.min(posts.get(posts.size() - 1).getId(), posts.get(0).getId());
				else
					lastId = posts.get(0).getId();
				result = new PostListResponse(posts);
			}

        return result;
	}

	@Override
	protected final void logPageLoad(String pageNumber) {

        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
                , new EventParam("list_name", "discovery_live")
                , new EventParam("view_type", switcher == null ? "list" : switcher.getLayoutName())
                , new EventParam("page_number", pageNumber)
        );
	}

	@Override
	public final void prepare() {
		feedConfig = (FeedLoader) FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.DISCOVER_LIVE);
        pageSize = feedConfig == null? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }

}
