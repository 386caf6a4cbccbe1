/*
 * Fetches a page of the user's own posts from me/posts through PagedRequest paging and parses the
 * payload array into a PostListResponse. pageSize() takes the page size from the ME_POSTS
 * secondary feed loader and also stores that loader in feedLoader. Forward pages are keyed under
 * ME_POSTS and backward pages under NONE. The server's numNewPosts count goes to PostParser and is
 * also stored as the page number. A null response or a parse error returns null after logging.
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
public final class GetMePostsRequest extends PagedRequest {
    /**
     * Passed to PostParser.parsePosts; it stays false when the single-argument constructor is
     * used.
     */
    private boolean includeSelf;

    public GetMePostsRequest(Callback<PostListResponse> callback, long maxPostId, boolean forward, boolean includeSelf) {
        // -1L goes to PagedRequest as the first paging value, and maxPostId and forward are handed
        // on with it.
        super(callback, -1L, maxPostId, forward);
        this.includeSelf = includeSelf;
    }

    public GetMePostsRequest(Callback callback) {
        super(callback, (byte) 0);
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/posts";
    }

    /**
     * Side effect: stores the ME_POSTS secondary loader as feedLoader. Uses that loader's
     * page size, or AppConfig.maxPostsPerPage when none is registered.
     */
    @Override
    protected final int pageSize() {
        this.feedLoader = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(com.priberio.ui.binding.FeedType.ME_POSTS);
        if (this.feedLoader != null) {
            return this.feedLoader.getPageSize();
        }
        return AppConfig.maxPostsPerPage;
    }

    private PostListResponse parse(JsonObjectWrapper response) {
        PostListResponse postsResponse = null;
        try {
            if (response != null) {
                JSONArray payload = response.getArray("payload");
                int pageNumber = response.optInt("numNewPosts");
                // Pages fetched backward get the NONE key rather than ME_POSTS.
                FeedPageKey key = !this.isBackward ? new FeedPageKey(FeedType.ME_POSTS) : new FeedPageKey(FeedType.NONE);
                // The same numNewPosts value is given to the parser here and set as the page
                // number on the next line.
                postsResponse = new PostListResponse(PostParser.parsePosts(payload, key, pageNumber, this.includeSelf));
                postsResponse.setPageNumber(pageNumber);
            }
        } catch (Exception e) {
            ErrorLogger.logError("GetMePostsRequest", "My posts response parsing failed: " + e.getMessage());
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
