/*
 * Fetches the current user's conversations from me/conversations, in one of two forms: with one
 * given user, or as a list bounded by a last-access or recent-access value. Each constructor sets
 * its parameters and sends at once. The parser separates a failed reply, a single conversation, an
 * empty page and a full page. On success it marks the stored Me record as holding a valid
 * conversation page, and a later request checks that mark before sending new_only.
 */
package com.priberio.network.request;

import android.text.TextUtils;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.sync.MeSync;
import com.priberio.global.AppConfig;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.ConversationListResponse;
import com.priberio.parser.PayloadExtractor;
import com.priberio.parser.PayloadParser;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.ui.binding.FeedType;

import org.json.JSONArray;

public final class MeConversationsRequest extends NetworkRequest<ConversationListResponse> {

    private boolean includeMe;

    /**
     * Set only when new_only was actually sent. It is copied onto every non-null response.
     */
    private boolean newOnly;

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseConversations(json);
    }

    public MeConversationsRequest(Callback<ConversationListResponse> callback, long userId) {
        super(callback);
        // The per-user form always includes the current user and bypasses the cache.
        this.includeMe = true;
        this.useCache = false;
        this.params.put("user_ids[]", String.valueOf(userId));
        this.params.put("max_per_page", String.valueOf(defaultPageSize()));
        execute();
    }

    public MeConversationsRequest(Callback<ConversationListResponse> callback, String value, ConversationAccessType conversationAccessType, boolean includeMe, boolean useCache, boolean newOnly, int pageSize) {
        super(callback);
        this.includeMe = includeMe;
        this.useCache = useCache;
        // Only the value for the chosen access type is sent, and a null or empty value sends no
        // timestamp at all. new_only is considered only for RECENT_ACCESS.
        if (conversationAccessType == ConversationAccessType.LAST_ACCESS) {
            if (!TextUtils.isEmpty(value)) {
                this.params.put("last_access", String.valueOf(value));
            }
        } else if (conversationAccessType == ConversationAccessType.RECENT_ACCESS) {
            if (!TextUtils.isEmpty(value)) {
                this.params.put("recent_access", String.valueOf(value));
            }
            // new_only is sent only when the caller asked for it and a valid conversation page
            // already exists. Otherwise the full page is fetched.
            if (newOnly && UserSession.getInstance().hasValidConversationPage()) {
                this.params.put("new_only", "1");
                this.newOnly = true;
            } else {
                this.newOnly = false;
            }
        }
        // -1 selects the page size from the ME_CONVERSATIONS loader.
        if (pageSize != -1) {
            this.params.put("max_per_page", String.valueOf(pageSize));
        } else {
            this.params.put("max_per_page", String.valueOf(defaultPageSize()));
        }
        execute();
    }

    private int defaultPageSize() {
        feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.ME_CONVERSATIONS);
        return feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage;
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/conversations";
    }

    private ConversationListResponse parseConversations(JsonObjectWrapper json) {
        ConversationListResponse clResponse = null;
        if (json != null) {
            // Stays true only if reading the flag throws.
            boolean success = true;
            try {
                success = json.optBoolean("success");
            } catch (Exception e) {
            }
            try {
                if (!success) {
                    // A false success yields a response built from payload.userInfo instead of
                    // conversations.
                    clResponse = new ConversationListResponse(json.getObject("payload").optString("userInfo"));
                } else {
                    int numNewPosts = json.getInt("numNewPosts");
                    // Zero results with a payload that is an object or a non-empty array is read
                    // as a single conversation. It is parsed by PayloadParser and set as the
                    // response's conversation from item 0.
                    if (json.getInt("numResults") == 0) {
                        JSONArray payloadArray = json.optArray("payload");
                        if (json.optObject("payload") != null || (payloadArray != null && payloadArray.length() > 0)) {
                            clResponse = new ConversationListResponse(true, new PayloadParser().parseConversations(json.getJsonObject(), true, this.includeMe));
                            clResponse.setConversation(clResponse.getItems().get(0));
                        } else {
                            // Zero results and no usable payload give an empty response.
                            clResponse = new ConversationListResponse();
                        }
                    } else {
                        // Any non-zero result count is parsed by PayloadExtractor with the flag
                        // set to false.
                        clResponse = new ConversationListResponse(true, new PayloadExtractor().parseConversations(json.getJsonObject(), false, this.includeMe));
                    }
                    // count holds numNewPosts, not the number of items parsed.
                    clResponse.count = numNewPosts;
                    PriberioMe priberioMe = UserSession.getInstance().getMe();
                    // Marks the session's Me as holding a valid page and persists it. This mark is
                    // what later RECENT_ACCESS requests check before sending new_only.
                    priberioMe.setHasValidConversationPage(true);
                    new MeSync().insertOne(priberioMe, "updating new conversation page in Me");
                }
            } catch (Exception ex) {
                // When json is non-null, any parse error yields a response built with an empty
                // string rather than null.
                clResponse = new ConversationListResponse("");
                ErrorLogger.logError("GetMeConversationsRequest", "conversations parsing failed: " + ex.getMessage());
            }
        }
        if (clResponse != null) {
            clResponse.newOnly = this.newOnly;
        }
        return clResponse;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
