package com.priberio.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Listens to the GPS and network providers while active and reports each fix to the callback.
 */
public final class LocationFinder {
	LocationCallback callback;
	private final LocationManager locationManager;
	private final ProviderLocationListener[] listeners;
	private boolean recordLocation;

	public LocationFinder(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		listeners = new ProviderLocationListener[] {
				new ProviderLocationListener(this, LocationManager.GPS_PROVIDER),
				new ProviderLocationListener(this, LocationManager.NETWORK_PROVIDER) };
	}

	public void start(boolean record, LocationCallback callback) {
		this.callback = callback;
		recordLocation(record);
	}

	public void setActive(boolean active) {
		recordLocation(active);
	}

	public void recordLocation(boolean record) {
		if (recordLocation == record) return;
		recordLocation = record;
		for (ProviderLocationListener listener : listeners) {
			try {
				if (record) {
					locationManager.requestLocationUpdates(listener.provider, 1000L, 0.0f, listener);
				} else {
					locationManager.removeUpdates(listener);
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * The first provider with a fix wins; null while not recording or without any fix.
	 */
	public Location getCurrentLocation() {
		if (!recordLocation) return null;
		for (ProviderLocationListener listener : listeners) {
			if (listener.hasFix) return listener.lastLocation;
		}
		return null;
	}

	/**
	 * Stops listening once no provider is left enabled.
	 */
	void onProviderDisabled() {
		for (ProviderLocationListener listener : listeners) {
			if (locationManager.isProviderEnabled(listener.provider)) return;
		}
		recordLocation(false);
	}
}
