/*
 * Registers the two caching listeners for network and GPS updates at most once per five minutes,
 * and unregisters both on request.
 */
package com.priberio.location;

import android.location.LocationManager;

public final class LocationUpdater {
	private LocationManager locationManager;
	private CachingLocationListener[] listeners = { new CachingLocationListener(this), new CachingLocationListener(this) };
	/**
	 * Static, so the five-minute gate and the listeners' ten-second check span every instance.
	 */
	static long lastRequestTime;

	public LocationUpdater(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public void requestUpdates() {
		long currentTime = System.currentTimeMillis();
		if (this.locationManager == null ||
			currentTime - lastRequestTime <= 5 * 60 * 1000L)
			return;
		lastRequestTime = currentTime;
		
		// Each provider is tried separately so a failure on one still lets the other register.
		try {
			this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, this.listeners[1]);
		} catch (Exception e) {}
		try {
			this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this.listeners[0]);
		} catch (Exception e) {}
	}

	public void stopUpdates() {
		this.removeListeners();
	}

	void removeListeners() {
		if (this.locationManager != null)
			for (int i = 0; i < this.listeners.length; i++) {
				try {
					this.locationManager.removeUpdates(this.listeners[i]);
				} catch (Exception e) {}
		}
	}
}
