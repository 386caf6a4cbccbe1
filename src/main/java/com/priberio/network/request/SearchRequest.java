/*
 * Runs a keyword search against the search endpoint and builds a SearchResult from the payload. In
 * suggestion mode only the suggestions array is read, as a list of strings. Otherwise the media,
 * people, channels and cities arrays are each parsed into their own list, and a list stays null
 * when its array is empty or missing. The constructor sets the suggestionsOnly flag before sending
 * the request, and the flag decides which branch parseResults takes.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.SearchResult;
import com.priberio.parser.UserParser;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.fragmenttabs.search.PostSearchItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Return results to search keywords<br>
 * when suggestionsOnly, returns only suggestions in the result
 *
 */
public final class SearchRequest extends NetworkRequest {
	private final String query;
	/**
	 * This is assigned in the constructor before execute(), and parseResults reads it to choose
	 * between suggestions and full results.
	 */
	private boolean suggestionsOnly;
	
	/**
	 * see other constructor
	 */
    public SearchRequest(Callback<SearchResult> callback, String query) {
    	// This uses no entity filter and asks for full results rather than suggestions.
    	this(callback, query, null, false);
	}

	/**
	 * Execute search request.
	 * 
	 * @param query the search query
	 */
    public SearchRequest(Callback<SearchResult> callback, String query, String entity,
    		boolean suggestionsOnly) {
        super(callback);
        this.query = query;
        
        // The entity parameter is sent only when entity is given, so null sends no entity
        // parameter.
        if (entity != null) params.add("entity", entity);
        
        this.params.add("q", this.query);
        
        // suggestions=true is sent only in suggestion mode, and the parameter is left out
        // otherwise.
        if (suggestionsOnly) {
        	this.params.add("suggestions", "true");
        }
        this.suggestionsOnly = suggestionsOnly;
    	execute();
    }

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "search";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseResults(response);
	}
	
    private SearchResult parseResults(JsonObjectWrapper response) {
        try {
        	List<PostSearchItem> trends = null;
        	if (response != null) {
        		JsonObjectWrapper payload = response.getObject("payload");
        		
        		if (suggestionsOnly) {
        			List<String> products = new ArrayList<String>();
        			// optArray can give null, and the check below turns a missing or empty array
        			// into an empty list rather than null.
        			JSONArray prodsJson = (payload.optArray("suggestions"));
        			
    				if (prodsJson != null && prodsJson.length() > 0) {
    					for (int i = 0; i < prodsJson.length(); i++) {
    						products.add(prodsJson.getString(i));
    					}
    				}
    				// Only the suggestions slot is filled, and the four other lists are passed as
    				// null.
    				return new SearchResult(query, null, null, null, null, products);
        		}
        		
        		
                JSONArray trendingsJson = (payload.optArray("media"));
                JSONArray peopleJson = (payload.optArray("people"));
                JSONArray channelJson = (payload.optArray("channels"));
                JSONArray citiesJson = (payload.optArray("cities"));
                
                if (trendingsJson != null && trendingsJson.length() > 0) {
                    trends = new ArrayList<PostSearchItem>(trendingsJson.length());
                    PostSearchItem trend;
                    for (int i = 0; i < trendingsJson.length(); i++) {
                    	// Each media item has its own try, so a malformed item is skipped and the
                    	// others are kept.
                    	try {
                    		JSONObject trendingJson = trendingsJson.getJSONObject(i);
                            
                            JSONObject assetsJson = trendingJson.optJSONObject("assets");
                            JSONObject thumbsJson = assetsJson.getJSONObject("thumbs");
                            JSONArray sizesJson = thumbsJson.getJSONArray("sizes");
                            // The thumbnail URL is the prefix, the last entry of sizes, a dot and
                            // the extension. For example, prefix "p/", sizes ["s","l"] and ext
                            // "jpg" give "p/l.jpg". An empty sizes array gives index -1, and that
                            // item is skipped.
                            String trendingUrl = thumbsJson.getString("prefix") + sizesJson.getString(sizesJson.length() - 1) + "." + thumbsJson.getString("ext");

                            // The last argument is true when the assets object has a video key.
                            trend = new PostSearchItem(trendingJson.getLong("id"), trendingJson.getString("text"), 
									trendingUrl, 
									assetsJson.has("video"));
                            trends.add(trend);
                    	} catch (Exception e) {}
                    }
                }
                List<PriberioUser> users = null;
                if (peopleJson != null && peopleJson.length() > 0) {
                	// People are parsed without a page key.
                	users = UserParser.parseUsers(peopleJson, null);
                }
                
                List<PriberioChannel> channels = null;
                if (channelJson != null && channelJson.length() > 0) {
                	channels = new ArrayList<PriberioChannel>(channelJson.length());
                	// One try wraps the whole loop, so the first bad channel ends it. Only the
                	// channels before that one are kept, and the search still succeeds.
                	try {
                		JsonObjectWrapper jsonObject;
                    	PriberioChannel channel;
                		for (int i = 0; i < channelJson.length(); i++) {
                            jsonObject = new JsonObjectWrapper(channelJson.getJSONObject(i));
                            channel = new PriberioChannel(jsonObject, null, null);
                            channels.add(channel);
                    	}
                	} catch (Exception e) {}
                	
                }
                
                List<PriberioCity> cities = null;
                if (citiesJson != null && citiesJson.length() > 0) {
                	cities = new ArrayList<PriberioCity>(citiesJson.length());
                	
                	JsonObjectWrapper jsonObject;
                	PriberioCity city;
            		// Cities have no try of their own, so one bad city ends the whole parse and
            		// the method returns null.
            		for (int i = 0; i < citiesJson.length(); i++) {
                        jsonObject = new JsonObjectWrapper(citiesJson.getJSONObject(i));
                        city = new PriberioCity(jsonObject);
                        cities.add(city);
                	}
                }
                
                // In a full search the suggestions slot is null.
                SearchResult result = new SearchResult(query, trends, users, channels, cities, null);
                return result;
            }
        } catch (Exception e) {
        	ErrorLogger.logError("GetSearchResults", "parsing failed: " + e.getMessage());
        }
        return null;
    }
    
    @Override
    protected final HttpMethod getMethod() {
    	return HttpMethod.GET;
    }
}
