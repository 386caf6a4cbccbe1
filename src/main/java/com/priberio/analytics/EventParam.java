/*
 * One key-value pair that AnalyticsTracker copies into the Flurry parameter map.
 */
package com.priberio.analytics;

public final class EventParam {
	String key;
	String value;
	
	public EventParam(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
