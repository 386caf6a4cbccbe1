package com.priberio.network.request;

// Post media types
public enum MediaType {
	
	// A photo, a video, a repost of a previous post or a live post:
	PHOTO("photo"),
	VIDEO("video"),
	REPOST("repost"),
	LIVE("live");

	private final String value;

	private MediaType(final String v) {
		value = v;
	}

	/**
	 * The wire string sent as the post's "type" parameter.
	 */
	public final String getValue() {
		return value;
	}
	

}
