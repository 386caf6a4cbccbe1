package com.priberio.network.request;

import com.priberio.sync.CitySync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.CityResult;
import com.priberio.scheme.PriberioCity;

/**
 * Make an API call to get the basic information about a city
 */
public final class CityRequest extends NetworkRequest {

	private long cityId;
	
	public CityRequest(Callback<CityResult> responseCallback, long cityId) {
		super(responseCallback);
		
		// store given data
		this.cityId = cityId;
		
		// add the city ID to the request as a parameter
		this.params.put("id", String.valueOf(cityId));
		
		execute();
	}

	@Override
	public final String getUrl() {
		// The city ID appears both in the path and in the "id" parameter.
		return ServerConfig.apiBaseUrl + "city/" + cityId;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseCity(response);
	}
	
	/**
	 * Parses the response JSON from API server after fetching the information for specific city
	 * @return {@link CityResult} including the city, or null if error occurred
	 */
	private static CityResult parseCity(JsonObjectWrapper result) {
		if (result == null) {
			return null;
		}

		JsonObjectWrapper jsonCity;
		try {
			jsonCity = result.getObject("payload");
			// Unlike ChannelRequest, the city is stored on the calling thread before the result is
			// returned. A storage failure therefore also yields null.
			PriberioCity city = new PriberioCity(jsonCity);

			// Add the city data to local persistent storage
			new CitySync().insertOne(city, "adding city from network");

			return new CityResult(city);
		} catch (Exception e) {
			ErrorLogger.logError("GetCityRequest", "PriberioCity parsing failed: " + e.getMessage());
		}
		return null;
	}
}
