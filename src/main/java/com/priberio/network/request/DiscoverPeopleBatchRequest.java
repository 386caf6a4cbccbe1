/*
 * Fetches recent posts for a list of suggested users and channels in one POST to the batch
 * endpoint, with one sub-endpoint per entity in list order. The entity list is kept so that
 * parseResponse can hand the reply's payload array to BatchPostsParser along with it. The callback
 * always gets a null response, and parse errors are only logged.
 */
package com.priberio.network.request;

import com.priberio.config.ConfigurationManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.EmptyResponse;
import com.priberio.parser.BatchPostsParser;

import org.json.JSONArray;

import java.util.List;

// gets batch of posts for discovery
public final class DiscoverPeopleBatchRequest extends NetworkRequest {

	
	/**
	 * Kept after the request is built so the parser can match payload entries to these entities.
	 */
	List<SuggestionItem> entities;
	
	public DiscoverPeopleBatchRequest(Callback<EmptyResponse> callback, List<SuggestionItem> entities) {
		super(callback);
		
		this.entities = entities;
		// A config value of 0, which is also the default when the key is unset, falls back to 5
		// posts; e.g. a user with id 42 becomes "/user/42/posts?max_per_page=5".
		int maxPostCount = ConfigurationManager.getInstance().getInt("Misc.MaxThumbsInMiniStacks", 0);
		if (maxPostCount == 0) {
			maxPostCount = 5;
		}
		String[] endpoints = new String[entities.size()];
		
		int index = 0;
		for (SuggestionItem entity : this.entities) {
			// Any type other than PRIBERIO_USER is requested as a channel.
			if (entity.type == SuggestionType.PRIBERIO_USER) {
				endpoints[index] = "/user/"+entity.id+"/posts?max_per_page=" + maxPostCount;
			} else {
				endpoints[index] = "/channel/"+entity.id+"/posts?max_per_page=" + maxPostCount;
			} 
			index++;
		}
		
		params.add("endpoint[]", endpoints);
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "batch";
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		
		try{
			if (json != null) {
				JSONArray payloadList = json.getArray("payload");
				BatchPostsParser.parseBatchPosts(payloadList, entities);
			}
		}catch (Exception e) {
			ErrorLogger.logError("PostDiscoverPeopleBatchRequest", "batch request for user's posts have failed " + e.getMessage());
		}
		return null;
	}
	
}
