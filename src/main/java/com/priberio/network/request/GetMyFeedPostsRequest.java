/*
 * Fetches a page of the user's main feed from me/feed and parses it with MeFeedParser into an
 * ItemListResponse of PostCollection items; the main feed loader sets the page size. A reply is
 * used only when success is true. If it has a payload array, that array is parsed with the paging
 * direction, numNewPosts and the refresh flag; if not, an ItemListResponse holding null is
 * returned. The locally stored me feed is looked up first, and the page number is set only when
 * that feed exists. Success false, a null response or any exception yields null.
 */
package com.priberio.network.request;

import com.priberio.base.PostCollection;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.global.AppConfig;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.ItemListResponse;
import com.priberio.parser.MeFeedParser;
import com.priberio.scheme.PriberioMeFeed;

import java.util.List;

import org.json.JSONArray;

@SuppressWarnings("rawtypes")
public final class GetMyFeedPostsRequest extends PagedRequest {
    /**
     * Set from the isGridForm constructor argument and passed to MeFeedParser as its last
     * argument; it is false with the single-argument constructor.
     */
    private boolean refresh;

    public GetMyFeedPostsRequest(Callback callback) {
        super(callback);
    }

    public GetMyFeedPostsRequest(Callback<ItemListResponse> callback, long pageKey, boolean isNext, boolean isGridForm) {
        super(callback, pageKey, isNext);
        this.refresh = isGridForm;
    }

    @Override
    protected final int pageSize() {
        // The size comes from the main loader rather than a per-feed one, and that loader is also
        // stored in feedLoader.
        this.feedLoader = FeedLoaderRegistry.getInstance().getMainLoader();
        if (this.feedLoader != null) {
            return this.feedLoader.getPageSize();
        }
        return AppConfig.maxPostsPerPage;
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/feed";
    }

    private ItemListResponse parse(JsonObjectWrapper response) {
        ItemListResponse postsResponse = null;
        try {
            if (response != null) {
                if (response.getBoolean("success")) {
                    DaoQueries.getInstance();
                    // Read before parsing, so it shows whether a me feed was stored before this
                    // page was handled.
                    PriberioMeFeed meFeed = DaoQueries.getMeFeed();
                    if (response.has("payload")) {
                        JSONArray payload = response.getArray("payload");
                        int numberOfNewPosts = response.optInt("numNewPosts");
                        boolean meFeedMissing = meFeed == null;
                        // !isBackward tells the parser whether this page goes forward.
                        List<PostCollection> postsList = MeFeedParser.parseMeFeed(payload, !this.isBackward, numberOfNewPosts, this.refresh);
                        postsResponse = new ItemListResponse(postsList);
                        if (!meFeedMissing) {
                            // For example, with a stored me feed and numNewPosts 4 the page number
                            // becomes 4; with no stored feed it is not set.
                            postsResponse.setPageNumber(numberOfNewPosts);
                        }
                    } else {
                        // A success reply with no payload still gives a non-null response, holding
                        // a null list.
                        postsResponse = new ItemListResponse(null);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("GetMyFeedPostsRequest", "my feed list of posts parsing failed: " + e.getMessage(), e);
        }
        return postsResponse;
    }

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper response) {
        return parse(response);
    }

}
