/*
 * Receives a {latitude, longitude} pair, or null when callers have no location.
 */
package com.priberio.location;

public interface LocationCallback {
	
	public void onLocation(double[] location);
}
