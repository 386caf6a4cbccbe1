/*
 * Changes the username with a PUT to me/username. On success it writes the new name into the
 * stored me record, loads the session's user again, and updates the cached user record for the
 * session's id, then returns a UsernameResponse. On failure the payload's userInfo becomes the
 * error text.
 */
package com.priberio.network.request;

import com.priberio.database.DaoQueries;
import com.priberio.database.MeStore;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;

// Changes the user's username
public final class UpdateUsernameRequest extends NetworkRequest {

	/**
	 * Kept so that parseResponse can apply the same name locally once the server accepts it.
	 */
	private String username;
	
	public UpdateUsernameRequest(Callback<UsernameResponse> callback, String username) {
		super(callback);
		this.username = username;
		params.add("username", username);
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/username";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.PUT;
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		if (json == null) {
			return null;
		}
		try{
			String info;
			JsonObjectWrapper payload;
			boolean isSuccess = false;
			// A missing or unreadable success flag counts as false. The failure branch reads the
			// flag again, and if that read fails the outer catch logs it and returns null.
			try {
				isSuccess = json.getBoolean("success");
			} catch (Exception e) {}
			
			if (isSuccess == true) {
				MeStore store = MeStore.getInstance();
				// If no me record is stored, the call on it throws and the outer catch returns
				// null.
				PriberioMe me = store.getMe();
				me.setUsername(username);
				me.update();
				UserSession session = UserSession.getInstance();
				session.loadMe();
				
				store = MeStore.getInstance();
				
				// keep the cached user record in sync with the new username
				DaoQueries databaseHandler = DaoQueries.getInstance();
				PriberioUser user = databaseHandler.getUser(UserSession.getInstance().getId());
				if (user != null) {
					user.setUsername(username);
					user.refresh();
				}
				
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
