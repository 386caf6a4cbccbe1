/*
 * Follows one or more users with an authenticated POST to me/followed_users, sent from the
 * constructor. A single id goes in user_id, and several go as strings in user_ids[]. The reply
 * becomes a FollowUserResult tied to this request.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowUsersRequest extends NetworkRequest
{	
	public FollowUsersRequest(Callback<FollowUserResult> callback, long userId) {
		super(callback);
		params.put("user_id", String.valueOf(userId));
		this.execute(); 
	}
	
	public FollowUsersRequest(Callback<FollowUserResult> callback, long[] userIds) {
		super(callback);
		String[] idsArr = new String[userIds.length];
		for (int i=0; i < userIds.length ; i++) {
			idsArr[i] = String.valueOf(userIds[i]);
		}
		params.put("user_ids[]", idsArr);
		this.execute(); 
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/followed_users";
	}

	@Override
	protected final boolean needsAuth() {
		return true;
	}

	@Override
	protected final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseFollowUsers(response);
	}

	/**
	 * Any exception, such as a missing success flag or userInfo, is caught without logging, and
	 * null is returned, as for a null response.
	 */
	private FollowUserResult parseFollowUsers(JsonObjectWrapper response) {
		FollowUserResult followResult = null;
		try {
			if (response != null) {
				if (response.getBoolean("success")) {
					JSONArray payload = response.getArray("payload");
					// Only the first payload element is read, so a multi-user follow reports one
					// user's is_followed and id. An empty array throws and ends in null.
					followResult = new FollowUserResult(this, ((JSONObject)payload.get(0)).getInt("is_followed"),
							((JSONObject)payload.get(0)).getInt("id"));
				} else {
					JsonObjectWrapper payload = response.getObject("payload");
					String message = payload.getString("userInfo");
					followResult = new FollowUserResult(this, message);
				}
			}
		} catch (Exception e) {
		}
		return followResult;
	}	
}
