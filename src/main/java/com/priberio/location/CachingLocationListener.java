/*
 * Stores each location update in shared preferences as float latitude and longitude, the cache
 * LocationHelper reads, and stops the LocationUpdater's updates once a cache exists and more than
 * ten seconds have passed since updates were requested.
 */
package com.priberio.location;

import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.priberio.global.GlobalContext;

final class CachingLocationListener implements LocationListener {
	final LocationUpdater updater;

	@Override
	public final void onLocationChanged(Location location) {
		long currentTime = System.currentTimeMillis();
		boolean listenersRemoved = false;
		// Example: updates requested at time t, an update at t+11 s with a cache present removes
		// both listeners, yet this update is still written.
		if (currentTime - LocationUpdater.lastRequestTime > 10 * 1000L) {
			GlobalContext.getInstance();
			if (LocationHelper.hasCachedLocation()) {
				this.updater.removeListeners();
				listenersRemoved = true;
			}
		}
		// A 0,0 fix is dropped unless the listeners were just removed.
		if (!listenersRemoved &&
			location.getLatitude() == 0 &&
			location.getLongitude() == 0)
			return;

		GlobalContext.getInstance();
		SharedPreferences settings = GlobalContext.getSharedPreferences("current_location_cache_filename");
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("latitude", (float) location.getLatitude());
		editor.putFloat("longitude", (float) location.getLongitude());
		editor.apply();
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	CachingLocationListener(LocationUpdater locationUpdater) {
		this.updater = locationUpdater;
	}
}
