/*
 * Fetches one page of the users who loved a media item, in the constructor. It exposes them as
 * User objects along with the total count.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.User;
import com.priberio.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMediaLovers extends Request {

	public GetMediaLovers(Context context, long mediaId) {
		// The one-page constructor requests page 1.
		this(context, mediaId, 1);
	}

	public GetMediaLovers(Context context, long mediaId, int page) {
		super(context);

		Bundle p = new Bundle();
		// The page is always sent, unlike the other paged requests here that omit a sentinel
		// value.
		p.putString("page", String.valueOf(page));

		try {

			this.json = this.executeAPI(p, getUrl(mediaId));

		} catch (NetworkException e) {
			// no data
		}
	}

	private String getUrl(long mediaId) {
		return APIConstants.getMediaBaseUrl(context) + mediaId + "/" + "lovesComments";
	}

	public List<User> getListOfUsers() {
		List<User> users = new ArrayList<User>();

		try {

			JSONObject commentJsonObj;
			
			// Each payload entry holds its user under Owner.User. The display name is "first
			// last". A malformed entry ends parsing and returns the users read so far. An unset
			// json yields an empty list.
			JSONArray jsonArray = this.json.getJSONArray("payload");
			for (int i = 0; i < jsonArray.length(); i++) {
				commentJsonObj = jsonArray.getJSONObject(i);
				JSONObject userJM = commentJsonObj.getJSONObject("Owner")
						.getJSONObject("User");
				User user = new User(userJM.getLong("id"),
						userJM.getString("username"), userJM.getString("first_name")
								+ " " + userJM.getString("last_name"));
				users.add(user);
			}

		} catch (Exception ex) {
		}

		return users;
	}

	public int getTotalLoversCount() {

		int totalLoversCount = 0;

		try {

			// This returns 0 when numResults is absent or json was never set.
			totalLoversCount = this.json.getInt("numResults");

		} catch (Exception ex) {

		}

		return totalLoversCount;
	}
}
