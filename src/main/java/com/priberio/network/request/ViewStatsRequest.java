/*
 * POSTs view counts to stats/views with no callback and ignores the reply.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

import java.util.Map;

// Sends view counts per entity
public final class ViewStatsRequest extends NetworkRequest {

	public ViewStatsRequest(Map<Long, Integer> map) {
		super(null);
		
	    // Each entity id becomes a parameter name and its count the value, e.g. {15 → 3} sends
	    // "15"="3"; an empty map sends no parameters.
	    for (Long entityId : map.keySet()) {
	    	  params.add(String.valueOf(entityId), String.valueOf(map.get(entityId))); // value is number of views
	    }
		
		execute();
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	@Override 
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "stats" + "/" + "views";
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return null;
	}	
}
