/*
 * Asks the server for the nearest city and its posts, using the last known device location, and
 * stores what comes back. The constructor fills the latitude and longitude parameters and starts
 * the request right away, so without a known location this constructor never sends anything. On a
 * successful reply, parseBody saves the city and hands the post array to the post parser under a
 * city feed key. It then stores an around-me record linked to that city.
 */
package com.priberio.network.request;

import com.priberio.database.DataManager;
import com.priberio.sync.CitySync;
import com.priberio.global.FeedPageKey;
import com.priberio.global.GlobalContext;
import com.priberio.global.feed.FeedType;
import com.priberio.location.LocationHelper;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;
import com.priberio.parser.PostParser;
import com.priberio.scheme.PriberioAroundMe;
import com.priberio.scheme.PriberioCity;

public final class AroundMeRequest extends SimpleRequest {

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseBody(response);
	}

	/**
	 * Make request to get around me discovery
	 */
	public AroundMeRequest(Callback<ApiResult> callback) {
		super(callback);
		// Set before execute() so the flag is already in place when the request starts.
		this.useCache = true;
		// the request is only executed when a location is known
		double[] location = LocationHelper.getLastLocation(GlobalContext.getInstance());
		// Index 0 is latitude and index 1 is longitude.
		if (location != null) {
			params.put("geo_lat", String.valueOf(location[0]));
			params.put("geo_long", String.valueOf(location[1]));
			execute();
		}
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "discovery/nearest";
	}

	@Override
	public final ApiResult parseBody(JsonObjectWrapper response) {
		ApiResult result = null;
		if (null != response) {
			PriberioAroundMe priberioAroundMe;
			PriberioCity city;
			try {
				// A false success flag gives an unsuccessful ApiResult. A missing flag or any
				// other parse error lands in the catch, is logged, and leaves result null.
				if (response.getBoolean("success")) {
					JsonObjectWrapper payload = response.getObject("payload");
				
					city = new PriberioCity(payload);
					new CitySync().insertOne(city, "adding city(around me) from network");

					// The posts are filed under the city's own id, so they belong to that city's
					// feed page.
					FeedPageKey postsPageKey = new FeedPageKey(FeedType.CITY, city.getId());
					PostParser.parsePosts(payload.getArray("posts"), postsPageKey, 0, false);
				
					// Built with the constant 1L and the new city's id, then linked to the city
					// object before being stored.
					priberioAroundMe = new PriberioAroundMe(1L, city.getId()); 
					priberioAroundMe.setPriberioCityToPriberioAroundMe(city);

					DataManager.getInstance().getAroundMeDao().insertOrReplace(priberioAroundMe);

					result = new ApiResult(true);
				}
				else {
					result = new ApiResult(false);
				}
			} catch (Exception e) {
				ErrorLogger.logError("GetAroundMeRequest","discovery/nearest endpoint response parsing failed : "+e.getMessage());
			}
		}
		// Null when the response is null or when parsing threw.
		return result;
	}

	/**
	 * GET request
	 */
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
