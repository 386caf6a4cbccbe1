/*
 * Loads the dashboard for a guest in the constructor, keeping the live item's id. It also exposes
 * the guest session id returned in the same reply.
 */
package com.priberio.request;

import android.content.Context;

import com.priberio.exception.NetworkException;

public class GetDashboardDetailsForNotLoggedInUser extends Request {

	private long popularItemId;
	
	public GetDashboardDetailsForNotLoggedInUser(Context context) throws NetworkException {
		super(context);
		
		// Any failure in the request or in reading payload.live_item.id is rethrown as a
		// NetworkException.
		try{

		this.json = this.executeAPI(getDashboardUrl());
		this.popularItemId = this.json.getJSONObject("payload").getJSONObject("live_item").getLong("id");
		
		} catch (Exception ex){
			throw new NetworkException();
		}
	}

	// guests use a fixed placeholder user id
	private String getDashboardUrl() {
		return APIConstants.getUserBaseUrl(context)
				+ "100" + "/"
				+ "dashboard";
	}

	public long getPopularItemId () {
		return this.popularItemId;
	}
	
	/**
	 * This returns null when the reply has no session_id.
	 */
	public String getSessionIdOfTheGuest() {
		
		String sessionIdOfTheGuest = null;
		
		try {
		
			sessionIdOfTheGuest = this.json.getString("session_id");
			
		}catch (Exception ex){
			
		}
		
		return sessionIdOfTheGuest;
	}
}
