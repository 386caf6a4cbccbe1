/*
 * Sends a POST to me/favorites with the post id and turns the JSON reply into an ApiResult; the
 * constructor starts the call itself. On success true the result carries only the flag. Otherwise
 * it carries the payload's userInfo text, and the locally stored copy of the post is marked as not
 * favorited. A null response or any exception during parsing yields null, and the exception is
 * logged.
 */
package com.priberio.network.request;

import com.priberio.database.DaoQueries;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;
import com.priberio.scheme.PriberioPost;

@SuppressWarnings("rawtypes")
public final class AddToFavoritesRequest extends NetworkRequest {
    /**
     * Kept so that a failed reply can find the same post in the local store.
     */
    private long postId;

    public AddToFavoritesRequest(Callback<ApiResult> callback, long postId) {
        super(callback);
        this.postId = postId;
        // The id has to be in params before execute(), which the constructor calls next.
        params.put("post_id", String.valueOf(postId));
        execute();
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/favorites";
    }

    private ApiResult parse(JsonObjectWrapper response) {
        ApiResult apiResult = null;
        try {
            if (response != null) {
                if (response.getBoolean("success")) {
                    apiResult = new ApiResult(true);
                } else {
                    JsonObjectWrapper payload = response.getObject("payload");
                    apiResult = new ApiResult(false, payload.optString("userInfo"));
                    DaoQueries.getInstance();
                    PriberioPost post = DaoQueries.getPost(this.postId);
                    // A post that is not in the local store is skipped.
                    if (post != null) {
                        post.setIsFavorited(false);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("AddToFavoritesRequest", "Me add to favorites parsing failed: " + e.getMessage());
        }
        return apiResult;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper response) {
        return parse(response);
    }
}
