/*
 * Pages through the live discovery feed at discovery/live and adds the last known location to each
 * request. PagedRequest's constructor sets the paging parameters, calls pageSize() and
 * applyParams(), and then sends. This class supplies the DISCOVER_LIVE page size from the
 * secondary loader set, plus the geo parameters. Parsing reads the post array and a new-post count
 * and returns a PostListResponse.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.global.GlobalContext;
import com.priberio.location.LocationHelper;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.params.RequestParams;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.parser.PostParser;
import com.priberio.ui.binding.FeedType;

import org.json.JSONArray;

public final class LivePostsRequest extends PagedRequest<PostListResponse> {

    private boolean viewAll;

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseLivePosts(json);
    }

    public LivePostsRequest(Callback<PostListResponse> callback) {
        super(callback);
    }

    /**
     * forward chooses lowest_id rather than highest_id for the scroll key. A backward scroll with
     * a key also turns the cache on.
     */
    public LivePostsRequest(Callback<PostListResponse> callback, long lowestId, boolean forward, boolean viewAll) {
        super(callback, lowestId, forward);
        this.viewAll = viewAll;
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "discovery/live";
    }

    @Override
    protected final int pageSize() {
        // Looked up among the secondary feed loaders, not the main ones that the other list
        // requests use.
        feedLoader = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.DISCOVER_LIVE);
        return feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage;
    }

    @Override
    protected final void applyParams(RequestParams params) {
        // Called from the superclass constructor before this class's fields are assigned, so it
        // reads only global state.
        double[] latlon = LocationHelper.getLastLocation(GlobalContext.getInstance());
        if (latlon != null) {
            params.put("geo_lat", String.valueOf(latlon[0]));
            params.put("geo_long", String.valueOf(latlon[1]));
        }
    }

    private PostListResponse parseLivePosts(JsonObjectWrapper json) {
        PostListResponse plResponse = null;
        if (json != null) {
            try {
                JSONArray postIds = json.getArray("payload");
                // numNewPosts is required. If it is absent, the call throws and the method logs
                // and returns null.
                int newPosts = json.getInt("numNewPosts");
                FeedPageKey feedPageKey = new FeedPageKey(com.priberio.global.feed.FeedType.DISCOVER_LIVE);
                plResponse = new PostListResponse(PostParser.parsePosts(postIds, feedPageKey, newPosts, this.viewAll));
                // The new-post count is stored as the page number as well as passed to the parser.
                plResponse.setPageNumber(newPosts);
            } catch (Exception ex) {
                ErrorLogger.logError("GetLivePostsRequest", "Error while parsing response : " + ex.getMessage());
            }
        }
        return plResponse;
    }
}
