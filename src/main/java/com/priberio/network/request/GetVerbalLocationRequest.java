/*
 * Asks the search endpoint for a text place name that matches a coordinate pair, and hands it back
 * as a TitleResult. The constructor fills the query and sends the request at once, so creating an
 * instance is enough to start the call.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.TitleResult;

/**
 * This class return a request that gets the location(verbal) by latitude and longitude
 */

public final class GetVerbalLocationRequest extends NetworkRequest<TitleResult> {

	public GetVerbalLocationRequest(Callback<TitleResult> callback,double latitude, double longitude) {
		super(callback);
		// String.valueOf writes the double as Java prints it, e.g. 52.52 becomes "52.52"; entity
		// is fixed to location on every call.
		params.put("geo_lat", String.valueOf(latitude));
		params.put("geo_long", String.valueOf(longitude));
		params.put("entity", "location");
		execute();
	}

	@Override
	protected String getUrl() {
		return ServerConfig.apiBaseUrl + "search";
	}

	@Override
	protected TitleResult parseResponse(JsonObjectWrapper json) {
		return parseLocation(json);
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	/**
	 * Reads payload.location. If a key is missing or anything else throws, the error is logged and
	 * null is returned, and the callback receives that null the same way as a failed call.
	 */
	private static TitleResult parseLocation(JsonObjectWrapper json) {
		TitleResult result = null;
		try {
			JsonObjectWrapper postWrapper = json.getObject("payload");
			String location = postWrapper.getString("location");
			result = new TitleResult(location);
		} catch (Exception e) {
			ErrorLogger.logError("GetVerbalLocationRequest",
					"PriberioUser parsing failed: " + e.getMessage());
		}
		return result;
	}
}
