package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Data;
import com.priberio.data.User;
import com.priberio.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of a user's list of users (its subclass names which list by its url).
 */
public abstract class GetUsers extends Request {

	public GetUsers(Context context, long userId) throws NetworkException {
		this(context, userId, -1);
	}

	public GetUsers(Context context, long userId, int pageNum) throws NetworkException {
		super(context);
		Bundle params = new Bundle();
		if (pageNum != -1) {
			params.putString("page", String.valueOf(pageNum));
		}
		json = executeAPI(params, getUrl(userId));
	}

	abstract String getUrl(long userId);

	/** The users, as Data keeps them (a user screen opened from the list reads them there). */
	public List<User> getListOfUsers() {
		List<User> users = parseUsers(json);
		for (int i = 0; i < users.size(); i++) {
			users.set(i, Data.getInstance(context).proceed(users.get(i)));
		}
		return users;
	}

	/** The total count of the list, 0 when unknown. */
	public int getMaxNumberOfUsers() {
		return json == null ? 0 : json.optInt("numResults");
	}

	/**
	 * The users of a payload array whose items hold "User" (id, username, first and last name) and
	 * the user's counts; users read before a bad item are kept.
	 */
	static List<User> parseUsers(JSONObject json) {
		List<User> users = new ArrayList<User>();
		try {
			JSONArray items = json.getJSONArray("payload");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject u = item.getJSONObject("User");
				User user = new User(u.getLong("id"), u.getString("username"), u.optString("first_name") + " "
						+ u.optString("last_name"), item.optLong("follow_count"), item.optLong("media_count"));
				user.setFollowed(item.optBoolean("is_followed"));
				users.add(user);
			}
		} catch (Exception e) {
		}
		return users;
	}
}
