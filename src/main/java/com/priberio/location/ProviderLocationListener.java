/*
 * Listens to one provider for a LocationFinder, forwarding each non-zero fix to the finder's
 * callback, remembering it, and tracking whether the provider currently has a fix.
 */
package com.priberio.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

final class ProviderLocationListener implements LocationListener {
	final LocationFinder finder;
	String provider;
	boolean hasFix;
	Location lastLocation;

	public ProviderLocationListener(LocationFinder locationFinder, String provider) {
		finder = locationFinder;
		hasFix = false;
		this.provider = provider;
		lastLocation = new Location(this.provider);
	}

	@Override
	public final void onLocationChanged(Location location) {
		// A fix counts unless both coordinates are zero; the callback sees it before lastLocation
		// and hasFix change.
		if (location.getLatitude() != 0 || location.getLongitude() != 0) {
			if (!hasFix) {
				Log.d("LocationManager", "Got first location.");
			}

			// CALLBACK
			if (finder.callback != null) {
				finder.callback.onLocation(new double[]{location.getLatitude(), location.getLongitude()});
			}

			lastLocation.set(location);
			hasFix = true;
		}
	}

	@Override
	public final void onProviderEnabled(String provider) {}

	@Override
	public final void onProviderDisabled(String provider) {
		// CALLBACK
		if (finder.callback != null) {
			// The callback gets null before the finder is told; with no callback set, the finder
			// is not told either.
			finder.callback.onLocation(null);
			finder.onProviderDisabled();
		}
		
		hasFix = false;
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
		case LocationProvider.TEMPORARILY_UNAVAILABLE:

			hasFix = false;

			break;
		}
	}
}
