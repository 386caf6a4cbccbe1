package com.priberio.request;

import android.content.Context;

import com.priberio.network.ServerConfig;

/**
 * The addresses of the older version's API and media files, on the host of ServerConfig.
 */
public final class APIConstants {

	public static String getBaseUrl(Context context) {
		return ServerConfig.apiBaseUrl;
	}

	public static String getUserBaseUrl(Context context) {
		return ServerConfig.apiBaseUrl + "users/";
	}

	public static String getMediaBaseUrl(Context context) {
		return ServerConfig.apiBaseUrl + "media/";
	}

	public static String getPlaceBaseUrl(Context context) {
		return ServerConfig.apiBaseUrl + "places/";
	}

	public static String getChannelBaseUrl(Context context) {
		return ServerConfig.apiBaseUrl + "channels/";
	}

	public static String getSearchUrl(Context context) {
		return ServerConfig.apiBaseUrl + "search";
	}

	public static String getRegisterNewUserUrl(Context context) {
		return ServerConfig.apiBaseUrl + "users";
	}

	public static String getUploadMediaUrl(Context context) {
		return ServerConfig.apiBaseUrl + "media";
	}

	public static String getPopularUsersUrl(Context context) {
		return ServerConfig.apiBaseUrl + "popular/users";
	}

	public static String getPopularMediasUrl(Context context) {
		return ServerConfig.apiBaseUrl + "popular/media";
	}

	public static String getFeaturedMediasUrl(Context context) {
		return ServerConfig.apiBaseUrl + "featured/media";
	}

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

	public static String getPlaceThumbUrl(double longitude, double latitude) {
		return ServerConfig.staticMapUrl(latitude, longitude);
	}

	public static String getLocationThumbUrl(double longitude, double latitude) {
		return ServerConfig.staticMapUrl(latitude, longitude);
	}
}
