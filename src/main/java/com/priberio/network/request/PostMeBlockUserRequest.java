/*
 * Blocks a user for the current account by POSTing the user id to me/blocked, and turns the reply
 * into a StatusResponse for the callback.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

public final class PostMeBlockUserRequest extends NetworkRequest<StatusResponse> {

	public PostMeBlockUserRequest(Callback<StatusResponse> callback,long userId) {
		super(callback);
		params.put("userid", String.valueOf(userId));
		execute();
	}

	@Override
	public String getUrl() {
		return ServerConfig.apiBaseUrl + "me/blocked";
	}

	@Override
	public StatusResponse parseResponse(JsonObjectWrapper json) {
		return parseBlockedUser(json);
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	/**
	 * On success only the flag is kept; on failure the optional payload.userInfo text is returned
	 * along with it. A missing success key or payload throws, and the error is logged and null is
	 * returned.
	 */
	private static StatusResponse parseBlockedUser(JsonObjectWrapper json) {
		if (json != null) {
			try {
				boolean success = json.getBoolean("success");
				if(success)
					return new StatusResponse(json.getBoolean("success"));
				else{
					JsonObjectWrapper jsonFirst = json.getObject("payload");
					String jsonLast= jsonFirst.optString("userInfo");
					return new StatusResponse(json.getBoolean("success"),jsonLast);
				}
			} catch (Exception e) {
				ErrorLogger.logError("PostMeBlockUserRequest",
						"Me blocked user parsing failed: " + e.getMessage());
			}
		}
		return null;
	}
}
