package com.priberio.request;

import android.content.Context;

import com.priberio.data.Channel;
import com.priberio.data.User;
import com.priberio.userdetails.UserDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Users and channels suggested for a new user to follow (SaveSuggestions follows the chosen ones).
 */
public class GetSuggestions extends Request {

	public GetSuggestions(Context context) {
		super(context);
		try {
			json = executeAPI(APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId()
					+ "/suggestions");
		} catch (Exception e) {
		}
	}

	public boolean isSuccessfullRequest() {
		return json != null && !isFailedRequest(json);
	}

	public List<User> getListOfUsers() {
		JSONObject users = new JSONObject();
		try {
			users.put("payload", json.getJSONObject("payload").getJSONArray("Users"));
		} catch (Exception e) {
		}
		return GetUsers.parseUsers(users);
	}

	public List<Channel> getListOfChannels() {
		return parseChannels(json);
	}

	/** The channels in the payload's "Channels"; channels read before a bad item are kept. */
	static List<Channel> parseChannels(JSONObject json) {
		List<Channel> channels = new ArrayList<Channel>();
		try {
			JSONArray items = json.getJSONObject("payload").getJSONArray("Channels");
			for (int i = 0; i < items.length(); i++) {
				channels.add(Utils.getChannelWithBasicInfo(items.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return channels;
	}
}
