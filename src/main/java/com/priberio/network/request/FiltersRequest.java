/*
 * Loads the image filter catalogue for the given coordinates from me/filters and parses the
 * payload's filters array into a TransformCategoriesResult. The constructor sets all parameters,
 * marks the call as cacheable but forced to refresh, and sends it immediately. Parsing logs and
 * returns null on a null or malformed reply.
 */
package com.priberio.network.request;

import android.os.Build;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.TransformCategoriesResult;
import com.priberio.parser.ImageTransformParser;

public final class FiltersRequest extends NetworkRequest<TransformCategoriesResult> {
    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper response) {
        return parseFilters(response);
    }

    public FiltersRequest(Callback<TransformCategoriesResult> callback, double latitude, double longitude) {
        super(callback);
        // Stickers are requested as an additional transform type only on API levels above 10.
        // Older devices get filters alone.
        if (Build.VERSION.SDK_INT > 10) {
            this.params.put("additionalTypes[]", new String[]{"sticker"});
        }
        this.params.put("geo_lat", String.valueOf(latitude));
        this.params.put("geo_long", String.valueOf(longitude));
        this.useCache = true;
        // FilterRefresher decides when the catalogue is due, or forced: a fetch it starts reaches the server.
        this.forceRefresh = true;
        execute();
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/filters";
    }

    private static TransformCategoriesResult parseFilters(JsonObjectWrapper filters) {
        TransformCategoriesResult result = null;
        if (filters != null) {
            try {
                // Expects payload.filters to be an array. If either key is absent, the call throws
                // and the failure is logged.
                result = ImageTransformParser.parseImageTransforms(filters.getObject("payload").getArray("filters"));
            } catch (Exception ex) {
                ErrorLogger.logError("GetFiltersRequest", "Get Filters parsing failed: " + ex.getMessage());
            }
        }
        return result;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
