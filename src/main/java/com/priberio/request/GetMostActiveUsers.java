/*
 * Fetches the most active users in the constructor, capped at 21 per page. It converts the payload
 * into User objects.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.User;
import com.priberio.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMostActiveUsers extends Request {

	public GetMostActiveUsers(Context context) throws NetworkException {
		super(context);

		Bundle p = new Bundle();
		p.putString("max_per_page", String.valueOf(21));
		// A NetworkException from the request propagates out of the constructor.
		this.json = this.executeAPI(p, getUrl());
	}

	private String getUrl() {
		return APIConstants.getPopularUsersUrl(context);
	}

	public List<User> getListOfUsers() {
		List<User> users = new ArrayList<User>();

		try {

			JSONObject commentJsonObj;
			
			// A null reply gives an empty list without reaching getJSONArray.
			if (this.json == null) {
				return users;
			}
			JSONArray jsonArray = this.json.getJSONArray("payload");
			for (int i = 0; i < jsonArray.length(); i++) {
				commentJsonObj = jsonArray.getJSONObject(i);
				// Unlike in the media lovers reply, each entry holds its user directly under
				// "User", with no Owner wrapper.
				JSONObject userJM = commentJsonObj.getJSONObject("User");
				User user = new User(userJM.getLong("id"),
						userJM.getString("username"), userJM.getString("first_name")
								+ " " + userJM.getString("last_name"));
				users.add(user);
			}

		} catch (JSONException ex) {

		}

		return users;
	}
}
