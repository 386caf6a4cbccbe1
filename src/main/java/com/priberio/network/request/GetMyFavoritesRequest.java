/*
 * Fetches a page of the user's favorite posts from me/favorites with PagedRequest paging and
 * parses the payload array into a PostListResponse. AddToFavoritesRequest uses the same path with
 * POST, and this class uses GET. pageSize() takes the size from the ME_FAVORITES secondary loader,
 * stores that loader in feedLoader, and falls back to AppConfig.maxPostsPerPage. Every page is
 * keyed under ME_FAVORITES in either direction. A null response or a parse error returns null
 * after logging.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.global.feed.FeedType;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.parser.PostParser;

import org.json.JSONArray;

@SuppressWarnings("rawtypes")
public final class GetMyFavoritesRequest extends PagedRequest {
    public GetMyFavoritesRequest(Callback callback) {
        super(callback);
    }

    public GetMyFavoritesRequest(Callback callback, long sinceId) {
		// Always passes true as the direction flag, together with sinceId.
		super(callback, sinceId, true);
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/favorites";
    }

    @Override
    protected final int pageSize() {
        // Side effect: stores the ME_FAVORITES secondary loader as feedLoader. Falls back to
        // AppConfig.maxPostsPerPage when none is registered.
        this.feedLoader = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(com.priberio.ui.binding.FeedType.ME_FAVORITES);
        if (this.feedLoader != null) {
            return this.feedLoader.getPageSize();
        }
        return AppConfig.maxPostsPerPage;
    }

    private static PostListResponse parse(JsonObjectWrapper response) {
        PostListResponse postsResponse = null;
        try {
            if (response != null) {
                JSONArray payload = response.getArray("payload");
                int pageNumber = response.optInt("numNewPosts");
                FeedPageKey key = new FeedPageKey(FeedType.ME_FAVORITES);
                // The parser is given 0 as its count; numNewPosts is kept only as the page number
                // on the next line.
                postsResponse = new PostListResponse(PostParser.parsePosts(payload, key, 0, false));
                postsResponse.setPageNumber(pageNumber);
            }
        } catch (Exception e) {
            ErrorLogger.logError("GetMyFavoritesRequest", "Parsing my favorites' posts list failed: " + e.getMessage());
        }
        return postsResponse;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper response) {
        return parse(response);
    }

}
