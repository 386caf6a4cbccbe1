/*
 * Fetches a single user by id. On success it builds a PriberioUser from the payload, saves it
 * locally through UserSync and wraps it in a UserResult. On failure it wraps the payload's
 * userInfo message instead. The constructor stores the id and sends the request.
 */
package com.priberio.network.request;

import com.priberio.sync.UserSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.UserResult;
import com.priberio.scheme.PriberioUser;

/**
 * Network request to get the user and method to perform the parsing.
 * 
*/
public final class UserRequest extends NetworkRequest {
	private long userId;

	/**
	 * Initiates the user request.
	 * @param userId
	 */
	public UserRequest(Callback<UserResult> callback, long userId) {
		super(callback);
		// This is assigned before execute() because getUrl builds the path from it.
		this.userId = userId;
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "user/" + userId;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseUser(response);

	}
	
	private static UserResult parseUser(JsonObjectWrapper response) {
		if (response != null) {
			try {
				boolean success = response.getBoolean("success");
				PriberioUser result;
				if (success) {
			        result = new PriberioUser(response.getObject("payload"));
			        
					UserSync userSync = new UserSync();
					// The save happens before the result is built, so an exception from the save
					// sends control to the catch and null is returned.
					userSync.insertOne(result, "adding user from network");
				} else {
					// A failed request returns only the server's userInfo text, and nothing is
					// saved.
					String message = response.getObject("payload").getString("userInfo");
					return new UserResult(message);
				}
				return new UserResult(result);
			} catch(Exception e) {
				ErrorLogger.logError("GetUserRequest", "PriberioUser parsing failed: " + e.getMessage());
			}
		}
		
		// A null response and any parse or save error both end here with null.
		return null;
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
	
}
