/*
 * POSTs a chosen username to me/username and maps the reply to a UsernameResponse.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

// Sets the user's username
public final class MeUsernameRequest extends NetworkRequest {

	
	public MeUsernameRequest(Callback<UsernameResponse> callback, String username) {
		super(callback);
		params.add("username", username);
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/username";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return parseResult(json);
	}
	
	/**
	 * The first success read is wrapped in its own try, so a missing or unreadable flag counts as
	 * false instead of aborting. The failure branch then reads success again to build the
	 * response; if that read fails, the outer catch logs it and the method returns null. A null
	 * reply also returns null.
	 */
	private static UsernameResponse parseResult(JsonObjectWrapper json) {
		if (json == null) {
			return null;
		}
		try{
			String info;
			JsonObjectWrapper payload;
			boolean isSuccess = false;
			try {
				isSuccess = json.getBoolean("success");
			} catch (Exception e) {}
			
			if (isSuccess == true) {
				return new UsernameResponse(isSuccess);
			}
			
			payload = json.getObject("payload");
			info = payload.optString("userInfo");
			return new UsernameResponse(json.getBoolean("success"), info);
		} catch(Exception e) {
			ErrorLogger.logError("PostMeUsernameRequest", "Me blocked user parsing failed: " + e.getMessage());
		}
		return null;
	}	
}
