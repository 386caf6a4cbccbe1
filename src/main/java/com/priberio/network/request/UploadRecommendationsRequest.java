/*
 * Fetches places and channels to recommend for an upload, optionally near a given position. It
 * gathers them into a LocationResult along with the current city and country and the coordinates
 * the request was made with. The constructor sends geo parameters only when both coordinates are
 * non-zero, then starts the request. parseRecommendations reads the Country, City, Places and
 * Channels parts of the payload.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.places.LongStringPair;
import com.priberio.network.places.PlaceInfo;
import com.priberio.network.response.LocationResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Return a list of recommended places, cities and channels by geo location as well as general.
 *
 */
public final class UploadRecommendationsRequest extends NetworkRequest {
	private double longitude;
	private double latitude;

	/**
	 * Fetch list of available places for upload based on user location, lat & lng.
	 */
	public UploadRecommendationsRequest(Callback<LocationResult> callback, 
			double latitude, double longitude) {
		super(callback);
		// The coordinates are kept so they can be copied into the result, whether or not they were
		// sent.
		this.longitude = longitude;
		this.latitude = latitude;
		// If either coordinate is exactly 0, no geo parameters are sent. For example, latitude 0
		// with longitude 12.5 sends neither.
		if (longitude != 0 && latitude != 0) {
			params.add("geo_lat", String.valueOf(latitude));
			params.add("geo_long", String.valueOf(longitude));
		}
		execute();
	}

	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/upload_recommendations";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseRecommendations(response);
	}
	
	private LocationResult parseRecommendations(JsonObjectWrapper response) {
		LocationResult place = null;
		try {
			String country = null;
			String cityId = null;
			String countryId = null;
			
			List<LongStringPair> channels = new ArrayList<LongStringPair>();
			ArrayList<PlaceInfo> places = new ArrayList<PlaceInfo>();
			
			JsonObjectWrapper payload = response.getObject("payload");
			// Country and city are optional. If a read fails, the values read before it keep their
			// values and the rest stay null. For example, a missing City object leaves countryId
			// set but cityId and country null. Parsing then goes on.
			try {
				JsonObjectWrapper countryJson = payload.getObject("Country");
				countryId = countryJson.getString("id");
				JsonObjectWrapper cityJson = payload.getObject("City");
				cityId = cityJson.getString("id");
				// A city named "A" and a country named "B" give "A, B".
				country = cityJson.getString("name") + ", " + countryJson.getString("name");
			} catch (Exception e) {}
			
			JSONArray gplaceJson = payload.getArray("Places");
			JsonObjectWrapper gplace;
			for (int i = 0; i < gplaceJson.length(); i++ ) {
				gplace = new JsonObjectWrapper(gplaceJson.getJSONObject(i));
				
				// A place_type_id of 1 marks the entry as a city.
				boolean isCity = (gplace.getInt("place_type_id") == 1);
				
				PlaceInfo result = new PlaceInfo(gplace
						.optString("id"), 
						gplace.optString("name"),
						gplace.optString("iconurl"),
						gplace.optInt("distance"),
						gplace.optDouble("geo_lat"),
						gplace.optDouble("geo_long"),
						gplace.getBoolean("is_recent"),
						isCity);
				// Only places whose isOpen() is false are added to the list.
				if (!result.isOpen()) {
					places.add(result);
				}
			}
			
			JSONArray channelPayload = payload.getArray("Channels");
			JSONObject jsonObject;
			for (int i = 0; i < channelPayload.length(); i++ ) {
				jsonObject = channelPayload.getJSONObject(i);
				// Each channel keeps only its id and name.
				channels.add(new LongStringPair(jsonObject.getLong("id"), jsonObject.getString("name")));
			}
			
			place = new LocationResult(channels, places, country,
					countryId, cityId, latitude, longitude);
		} catch (Exception e) {}
		
		// Any exception outside the country and city block is swallowed and leaves place null,
		// including the one a null response causes at payload. The caller then gets null.
		return place;
	}
}
