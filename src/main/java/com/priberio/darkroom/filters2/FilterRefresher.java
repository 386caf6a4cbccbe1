/*
 * Fetches filter categories from the server at most once per configured interval, tracked by a
 * timestamp in preferences. A due refresh first gets coordinates, either from a fresh location
 * request whose callback continues the fetch or from the last known location. It then builds a
 * FiltersRequest whose response handler records the time and reports to the optional
 * FilterOrderCallback.
 */
package com.priberio.darkroom.filters2;

import android.content.SharedPreferences;

import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.location.LocationCallback;
import com.priberio.location.LocationHelper;
import com.priberio.network.request.Callback;
import com.priberio.network.request.FiltersRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.TransformCategoriesResult;

public class FilterRefresher {
	public static void refreshFilters() {
		refreshFiltersIfDue(null, false, true);
	}
	/**
	 * A refresh is due when more than the interval has passed since the stored time, or when
	 * enforce is set. The interval defaults to 3 * 60 * 60 * 1000 = 10,800,000 ms, or three hours.
	 * With no stored time the last refresh reads as 0, so the first call is due.
	 */
	public static void refreshFiltersIfDue(final FilterOrderCallback callback, boolean enforce, boolean isAllowLocation) {
		final SharedPreferences preferences = GlobalContext.getPreferencesFor(FilterRefresher.class);
		final long refreshInterval = ConfigurationManager.getInstance().getLong("Misc.FiltersRefreshIntervalsInMillis", 3 * 60 * 60 * 1000); 
		final long lastRefresh = preferences.getLong("last_refresh_interval", 0);
		if (System.currentTimeMillis() - lastRefresh > refreshInterval || enforce) {
			if (isAllowLocation) {
				final LocationCallback locationCallback = new LocationCallback() {
					@Override
					public void onLocation(double[] location) {
						// A null location falls back to coordinates 0.0, 0.0.
						double latitude = 0.0;
						double longitude = 0.0;
						if (location != null) {
							latitude = location[0];
							longitude = location[1];
						}
						fetchFromServer(callback, preferences, latitude, longitude);
					}
				};
				LocationHelper.requestLocation(GlobalContext.getInstance(), locationCallback);
	
			} else {
				double[] latLong = LocationHelper.getLastLocation(GlobalContext.getInstance());
				double latitude = 0.0;
				double longitude = 0.0;
				if (null != latLong) {
					latitude = latLong[0];
					longitude = latLong[1];
				}
				fetchFromServer(callback, preferences, latitude, longitude);
			}
		}
	}
	
	static void fetchFromServer(final FilterOrderCallback callback,
			final SharedPreferences preferences,
			double latitude, double longitude) {
		
		FiltersRequest request = new FiltersRequest(new Callback() {

			@Override
			public void onDone(ParsedResponse response) {
				TransformCategoriesResult parsed = (TransformCategoriesResult) response;
				// The timestamp is written only for a non-empty category list, so an empty or
				// missing response keeps the refresh due on the next call.
				if (parsed != null && parsed.categories != null && !parsed.categories.isEmpty()) {
					preferences.edit().putLong("last_refresh_interval", System.currentTimeMillis()).apply();
					if (callback != null) {
						callback.onFilterOrder(parsed.categories, parsed.idsByCategory);
					}
				} else if (callback != null) {
					callback.onNoData();
				}
			}
			
		}, latitude, longitude);
	}
}
