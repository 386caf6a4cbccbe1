/*
 * Fetches discovery suggestions for users and channels that the caller does not follow yet. The
 * request pages by a lowest id and carries the last known location when one exists. The
 * constructor builds the query and sends it at once. parseSuggestions then turns the reply into a
 * MultiListResponse that holds two views of the same payload: a typed list of SuggestionItem
 * entries, each a kind and an id, and the parsed entities themselves in server order.
 */
package com.priberio.network.request;

import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.GlobalContext;
import com.priberio.location.LocationHelper;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.MultiListResponse;
import com.priberio.scheme.PriberioCategory;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioHashtagCampaign;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.binding.FeedType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DiscoverySuggestionsRequest extends NetworkRequest<MultiListResponse<BaseEntity2>> {
    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseSuggestions(json);
    }

    /**
     * Returns null when json is null, when success is false, or when any step throws. A success
     * that has no payload yields a response marked no_items.
     */
    private static MultiListResponse<BaseEntity2> parseSuggestions(JsonObjectWrapper json) {
        MultiListResponse<BaseEntity2> mlr = null;
        if (json != null) {
            List<BaseEntity2> combined = new ArrayList();
            if (json != null) {
                try {
                    // A false success leaves mlr null, so the caller gets null rather than an
                    // empty list.
                    if (json.getBoolean("success")) {
                        if (json.has("payload")) {
                            List<PriberioUser> users = new ArrayList();
                            List<PriberioChannel> channels = new ArrayList();
                            // The category and hashtag lists go to every PriberioChannel built
                            // from this payload and are shared across them. They are not part of
                            // the returned response.
                            List<PriberioCategory> priberioCategories = new ArrayList();
                            List<PriberioHashtagCampaign> hashtags = new ArrayList();
                            List<SuggestionItem> suggestions = new ArrayList();
                            JSONArray os = json.getArray("payload");
                            for (int i = 0; i < os.length(); i++) {
                                // An entry with neither a User key nor a Subject key is skipped.
                                // An entry with both keys is read as a user only.
                                if (((JSONObject) os.get(i)).has("User")) {
                                    PriberioUser user = new PriberioUser(new JsonObjectWrapper((JSONObject) os.get(i)).optObject("User"));
                                    users.add(user);
                                    combined.add(user);
                                    // Both branches add to suggestions and to combined together,
                                    // so suggestions[i] always describes combined[i].
                                    suggestions.add(new SuggestionItem(SuggestionType.PRIBERIO_USER, user.getId().longValue()));
                                } else if (((JSONObject) os.get(i)).has("Subject")) {
                                    PriberioChannel channel = new PriberioChannel(new JsonObjectWrapper((JSONObject) os.get(i)).optObject("Subject"), priberioCategories, hashtags);
                                    channels.add(channel);
                                    combined.add(channel);
                                    suggestions.add(new SuggestionItem(SuggestionType.PRIBERIO_CHANNEL, channel.getId().longValue()));
                                }
                            }
                            mlr = new MultiListResponse(suggestions, combined);
                        } else {
                            mlr = new MultiListResponse<>("no_items");
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure is logged and yields null. This includes a payload entry
                    // that is not a JSON object, which makes the cast throw.
                    ErrorLogger.logError("GetDiscoverySuggestionsRequest", "discovery suggestions list parsing failed: " + e.getMessage());
                }
            }
        }
        return mlr;
    }

    public DiscoverySuggestionsRequest(Callback<MultiListResponse<BaseEntity2>> callback, long lowestId) {
        super(callback);
        this.params.put("not_followed_only", "true");
        this.useCache = true;
        // -1 means the first page, so no lowest_id is sent.
        if (lowestId != -1) {
            this.params.put("lowest_id", String.valueOf(lowestId));
        }
        // Location is optional. Without a last fix the geo parameters are left out; index 0 is
        // sent as latitude and index 1 as longitude.
        double[] latlon = LocationHelper.getLastLocation(GlobalContext.getInstance());
        if (latlon != null) {
            this.params.put("geo_lat", String.valueOf(latlon[0]));
            this.params.put("geo_long", String.valueOf(latlon[1]));
        }
        // Page size comes from the loader registered for DISCOVER_SUGGESTIONS, or the app-wide
        // default when none is registered.
        feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.DISCOVER_SUGGESTIONS);
        this.params.put("max_per_page", String.valueOf(feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage));
        // execute() comes last so that every parameter is in place before the request goes out.
        execute();
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "discovery/suggestions";
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
