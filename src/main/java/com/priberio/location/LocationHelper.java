/*
 * Gets a {latitude, longitude} array: first from the cache CachingLocationListener writes, then
 * from the location manager's last known fix, and failing both from a LocationFinder run on a new
 * Looper thread. The callback runs on the calling thread when a location is already at hand,
 * otherwise on the worker thread.
 */
package com.priberio.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.priberio.global.GlobalContext;
import com.priberio.ui.SafeRunnable;

public final class LocationHelper {
	
	/**
	 * Exceptions on this thread, including one thrown by the callback, end in
	 * callback.onLocation(null); errors on the worker thread do not reach this catch.
	 */
	public static void requestLocation(final Context context, final LocationCallback callback) {
		try {
			double[] location = LocationHelper.getLastLocation(context);
			if (location == null) {
				new Thread(new SafeRunnable() {
					@Override
					public final void safeRun() {
						// The Looper gives LocationFinder's listeners a thread to deliver on;
						// loop() blocks this thread until the callback quits the Looper.
						Looper.prepare();
						final Looper looper = Looper.myLooper();
						
						final LocationFinder locationFinder = new LocationFinder(context);
						locationFinder.start(true, new LocationCallback() {
							@Override
							public final void onLocation(double[] loc) {
								locationFinder.setActive(false);
								// Quitting lets loop() return, so the worker thread ends once this
								// callback finishes.
								looper.quit();
								callback.onLocation(loc);
							}
						});
						
						Looper.loop();
					}
				}).start();
			} else {
				callback.onLocation(location);
			}
		} catch (Exception e) {
			callback.onLocation(null);
		}
	}
	
	public static double[] getLastLocation(Context context) {
		double[] location = getCachedLocation();
		if (location == null) {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setCostAllowed(true);
			// enabledOnly is false, so disabled providers can be chosen too.
			String locationSource = locationManager.getBestProvider(criteria, false);
			Location lastLocation = locationManager.getLastKnownLocation(locationSource);
			if (lastLocation == null) {
				location = null;
			} else {
				location = new double[] {
					lastLocation.getLatitude(), lastLocation.getLongitude()
				};
			}
		}
		return location;
	}
	
    private static double[] getCachedLocation() {
    	SharedPreferences settings = GlobalContext.getSharedPreferences("current_location_cache_filename");
		double lat = settings.getFloat("latitude", 0.0f);
		double lon = settings.getFloat("longitude", 0.0f);
		// A zero latitude or longitude, which is also the default for a missing key, counts as no
		// cache; real points on the equator or prime meridian are rejected as well.
		if (lat == 0 || lon == 0)
			return null;
		return new double[] { lat, lon };
    }
    
    public static boolean hasCachedLocation() {
    	return getCachedLocation() != null;
    }
}
