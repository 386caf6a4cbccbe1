/*
 * Loads the signed-in user's dashboard summary in the constructor: two notification counts plus
 * the ids of the current feed item and live item. The getters return these cached values.
 */
package com.priberio.request;

import android.content.Context;

import com.priberio.exception.NetworkException;
import com.priberio.userdetails.UserDetails;

import org.json.JSONObject;

public class GetDashboardDetailsForLoggedInUser extends Request {

	private int userNotificationsCount;
	private int systemNotificationsCount;
	private long feedItemId;
	private long popularItemId;

	public GetDashboardDetailsForLoggedInUser(Context context) throws NetworkException{

		super(context);
		
		// Any failure, whether in the request or in reading any of the four fields, becomes a
		// NetworkException. A constructed instance therefore always has all four values set.
		try{

		this.json = this.executeAPI(getDashboardUrl());
		JSONObject payload = this.json.getJSONObject("payload");
		this.userNotificationsCount = payload.getInt("user_notifications_count");
		this.systemNotificationsCount = payload.getInt("system_notifications_count");
		this.feedItemId = payload.getJSONObject("feed_item").getLong("id");
		// The popular item id is read from the live_item object.
		this.popularItemId = payload.getJSONObject("live_item").getLong("id");
		
		} catch (Exception ex){
			throw new NetworkException();
		}
		
	}

	/**
	 * The URL is the user base URL, then the current user's id, then "/dashboard".
	 */
	private String getDashboardUrl() {
		return APIConstants.getUserBaseUrl(context)
				+ UserDetails.getInstance(context).getId() + "/"
				+ "dashboard";
	}

	public int getSystemNotificationsCount() {
		return systemNotificationsCount;
	}

	public int getUserNotificationsCount() {
		return userNotificationsCount;
	}

	public long getPopularItemId() {
		return popularItemId;
	}

	public long getFeedItemId() {
		return feedItemId;
	}

}
