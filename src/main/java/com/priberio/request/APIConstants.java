/*
 * Builds the URLs of the v1 API and of media files by joining strings onto the bases in
 * ServerConfig. API paths hang off BASE, the API base with "v1/" added, while images, videos and
 * user thumbnails use the CDN base and the web link uses the website base. The Context parameters
 * are never read.
 */
package com.priberio.request;

import android.content.Context;

import com.priberio.network.ServerConfig;

/**
 * The addresses of the older version's API (its version "v1" beside the main API) and media files,
 * on the host of ServerConfig.
 */
public final class APIConstants {

	/**
	 * Read once when the class is initialized.
	 */
	private static final String BASE = ServerConfig.apiBaseUrl + "v1/";

	public static String getBaseUrl(Context context) {
		return BASE;
	}

	public static String getUserBaseUrl(Context context) {
		return BASE + "users/";
	}

	public static String getMediaBaseUrl(Context context) {
		return BASE + "media/";
	}

	public static String getPlaceBaseUrl(Context context) {
		return BASE + "places/";
	}

	public static String getChannelBaseUrl(Context context) {
		return BASE + "channels/";
	}

	public static String getSearchUrl(Context context) {
		return BASE + "search";
	}

	/**
	 * No trailing slash: this is the collection itself, while getUserBaseUrl adds the slash for
	 * paths under one user.
	 */
	public static String getRegisterNewUserUrl(Context context) {
		return BASE + "users";
	}

	/**
	 * The media collection without a slash, unlike getMediaBaseUrl, which is for paths under one
	 * media.
	 */
	public static String getUploadMediaUrl(Context context) {
		return BASE + "media";
	}

	public static String getPopularUsersUrl(Context context) {
		return BASE + "popular/users";
	}

	public static String getPopularMediasUrl(Context context) {
		return BASE + "popular/media";
	}

	public static String getFeaturedMediasUrl(Context context) {
		return BASE + "featured/media";
	}

	/**
	 * Media 42 gives media/42.jpg, and the next two give media/42_thumb.jpg and
	 * media/42_square.jpg under the CDN base.
	 */
	public static String getImageURL(long mediaId) {
		return ServerConfig.cdnUrl + "media/" + mediaId + ".jpg";
	}

	public static String getImageThumbURL(long mediaId) {
		return ServerConfig.cdnUrl + "media/" + mediaId + "_thumb.jpg";
	}

	public static String getImageThumbSquareURL(long mediaId) {
		return ServerConfig.cdnUrl + "media/" + mediaId + "_square.jpg";
	}

	public static String getVideoURL(long mediaId, String extension) {
		return ServerConfig.cdnUrl + "media/" + mediaId + "." + extension;
	}

	public static String getUserThumbURL(long userId) {
		return ServerConfig.cdnUrl + "users/" + userId + "_thumb.jpg";
	}

	public static String getMediaWebUrl(long mediaId) {
		return ServerConfig.websiteUrl + "post/show/id/" + mediaId;
	}

	/**
	 * Arguments arrive longitude first and are passed to staticMapUrl latitude first; both
	 * thumbnail methods give the same map.
	 */
	public static String getPlaceThumbUrl(double longitude, double latitude) {
		return ServerConfig.staticMapUrl(latitude, longitude);
	}

	public static String getLocationThumbUrl(double longitude, double latitude) {
		return ServerConfig.staticMapUrl(latitude, longitude);
	}
}
