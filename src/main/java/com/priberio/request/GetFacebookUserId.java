/*
 * Resolves the Facebook user id for an access token by requesting the "me" object.
 */
package com.priberio.request;

import com.priberio.socialnetwork.facebook.Facebook;

import org.json.JSONObject;

public class GetFacebookUserId {
	
	private Facebook facebook;
	
	public GetFacebookUserId(String facebookAccesToken) {
		
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		facebook.setAccessToken(facebookAccesToken);
		
	}
	
	/**
	 * Each call makes a new request. It returns an empty string if the request fails or the reply
	 * has no id.
	 */
	public String getId () {
		
		String id= "";
		
		try {
			
			JSONObject me = new JSONObject(facebook.request("me"));
			id = me.getString("id");
			
		} catch (Exception ex) {
			
		}
		
		return id;
	}

}
