/*
 * Enumerates shareable entity kinds, each carrying the path segment used when building website
 * URLs.
 */
package com.priberio.ui.widget.textbox;

public enum EntityType {

	MEDIA("media"),
	USER("user"),
	CHANNEL("channel"),
	CITY("city"),
	VENUE("venue");
	
	private final String value;
	
	private EntityType(String v) {
		value = v;
	}
	
	public final String getValue() {
		return value;
	}
}
