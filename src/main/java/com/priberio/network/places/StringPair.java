package com.priberio.network.places;

/**
 * StringPair.java
 * A pair of strings
 */
public final class StringPair {
	public final String key;
	public final String value;
	
	/**
	 * Key and value are stored as given. Null is not rejected.
	 */
	public StringPair(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}
}
