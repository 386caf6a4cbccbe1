/*
 * Updates the current user's profile with a PUT to me. On success the returned payload becomes a
 * PriberioMe, which is stored through MeSync before UserSession loads the user again, and the
 * callback gets a MeWrapperResult holding it. On failure the result carries the payload's
 * userInfo.
 */
package com.priberio.network.request;

import com.priberio.sync.MeSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.MeWrapperResult;
import com.priberio.network.upload.FormPart;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;

// update my user details
public final class UpdateMeRequest extends NetworkRequest {

	public UpdateMeRequest(Callback<MeWrapperResult> callback, ProfileUpdateParams profileParams) {
		super(callback);
		
		// Name and email are always added, even when null, while the remaining fields and the
		// profile picture are sent only when set.
		params.add("first_name", profileParams.firstName);
		params.add("last_name", profileParams.lastName);
		params.add("email", profileParams.email);
		
		if (profileParams.gender != null) {
			params.add("gender", profileParams.gender);
		}
		if (profileParams.birthDate != null) {
			params.add("birth_date", profileParams.birthDate);
		}
		if (profileParams.location != null) {
			params.add("location", profileParams.location);
		}
		if (profileParams.bio != null) {
			params.add("bio", profileParams.bio);
		}
		if (profileParams.profilePicPath != null) {
			params.add(new FormPart("profile_pic", profileParams.profilePicPath, false));
		} 
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me" ;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.PUT;
	}

	private static MeWrapperResult parseResult(JsonObjectWrapper json) {
		try {
			JsonObjectWrapper payload;
			if (json != null) {
				boolean success = json.getBoolean("success");
				// The payload is read before the success check because both branches use it; a
				// null reply or any exception, which is logged, gives null.
				payload = json.getObject("payload");
				
				if (success) {
	    			PriberioMe me;
					me = new PriberioMe(payload);
					new MeSync().insertOne(me, "adding me from network");   	
	    			UserSession.getInstance().loadMe();
	    			return new MeWrapperResult(me);
				}
				
				return new MeWrapperResult(payload.optString("userInfo"));
			}
		} catch (Exception e) {
			ErrorLogger.logError("PutMeRequest", "PriberioMe parsing failed: " + e.getMessage(), e);
		}
		return null;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return parseResult(json);
	}	
}
