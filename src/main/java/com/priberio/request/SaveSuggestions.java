/*
 * Posts the chosen user profiles and channels to the current user's "multipleFollowings" URL as
 * soon as the object is constructed, leaving the reply, or null on failure, in json.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

// to save the selected users and channels as followings
public class SaveSuggestions extends Request {

	public SaveSuggestions(Context context, String[] newProfilesSelected, String[] newChannelsSelected) {
		super(context);

		Bundle params = new Bundle();
		// encodeUrl turns each array into repeated keys, e.g. two users give
		// "Users[]=a&Users[]=b".
		params.putStringArray("Users[]", newProfilesSelected);
		params.putStringArray("Channels[]", newChannelsSelected);
		
		// execute request
		try {
			json = executeAPI(params, Request.HTTP_METHOD_POST, getUrl());

		} catch (Exception e) {

		}
	}

	private String getUrl() {
		return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId() + "/" +

		"multipleFollowings";
	}

}
