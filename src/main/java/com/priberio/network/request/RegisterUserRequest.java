/*
 * Creates a new account with a POST to registration, sending profile fields and an optional
 * profile picture. On success the reply's OAuth info is saved as the access token, and the payload
 * becomes a PriberioMe stored through MeSync. The callback then gets a MeWrapperResult with a flag
 * for whether the user already follows anyone. On failure the result carries the server's error
 * text, and any parse error gives null.
 */
package com.priberio.network.request;

import android.text.TextUtils;

import com.priberio.sync.MeSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.NetworkUtils;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;
import com.priberio.network.response.MeWrapperResult;
import com.priberio.network.upload.FormPart;
import com.priberio.scheme.PriberioMe;

import org.json.JSONArray;

// Register new user request
public final class RegisterUserRequest extends NetworkRequest{
			
	public RegisterUserRequest(Callback<MeWrapperResult> callback, ProfileUpdateParams profileParams) {
		super(callback);

		// TextUtils.isEmpty treats null and "" alike, so an empty first name, last name or
		// password is left out. Username is sent whenever it is non-null, even when empty, and
		// email is always sent.
		if (!TextUtils.isEmpty(profileParams.firstName)) {
			params.add("first_name", profileParams.firstName);
		}
		
		if (!TextUtils.isEmpty(profileParams.lastName)) {
			params.add("last_name", profileParams.lastName);
		}
		
		if (profileParams.username != null) {
			params.add("username", profileParams.username);
		}
		
		params.add("email", profileParams.email);
		
		if (!TextUtils.isEmpty(profileParams.password)) {
			params.add("password", profileParams.password);
		}
		
		if (profileParams.profilePicPath != null) {
			params.add(new FormPart("profile_pic", profileParams.profilePicPath, false));
		} 

		execute();
	}
	
	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "registration";
	}
	
	@Override
	protected final boolean needsAuth() {
		return true;
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	/**
	 * A null reply throws inside the try, so it is logged and null is returned, like any other
	 * parse error.
	 */
	private static MeWrapperResult parseResult(JsonObjectWrapper jresponse) {
		PriberioMe me;
		MeWrapperResult response;
		try {
    		ApiResult res;
    		JsonObjectWrapper payload;
    		boolean success = false;
    		
    		success = jresponse.getBoolean("success");
    		if (success) {
    			// A null or unsuccessful token result throws, so the profile is never stored and
    			// the method returns null.
    			res = NetworkUtils.saveAccessToken(jresponse.getObject("oauth_info"));
    			if ((res == null)? true: !res.success) {	// a success response without a usable access token is treated as a failure
    				throw new RuntimeException("OAuth user details parsing failed upon registration.");
    			}
    			payload = jresponse.getObject("payload");
    			me = new PriberioMe(payload);
    			new MeSync().insertOne(me, "adding me from network");    	 
    			
    			boolean hasFollowing = (payload.optInt("following_count") > 0);
    			
    			response = new MeWrapperResult(me, hasFollowing);
    		} else {
    			response = new MeWrapperResult(extractErrorMessage(jresponse));    			
    		}
    		    		
    	} catch (Exception e) {
    		response = null;
    		ErrorLogger.logError("RegisterNewUserRequest", "Error parsing json response : " + e.getMessage());
    	}

		return response;
	}
	
	/**
	 * userInfo may be a single string or an array of strings. When optString gives null, it is
	 * read as an array and joined with newlines; e.g. ["Email taken", "Bad password"] gives "Email
	 * taken\nBad password". If the payload can't be read, null is returned.
	 */
	private static String extractErrorMessage(JsonObjectWrapper response) {
		String info;
		StringBuilder sb = new StringBuilder();
		String message = null;
		
		try {
			info = response.getObject("payload").optString("userInfo");
			if (info == null) {
				JSONArray jarr = response.getObject("payload").getArray("userInfo");
				
				for (int i=0; i<jarr.length(); i++) {
					sb.append(jarr.getString(i));
					if (i < jarr.length() - 1) {
						sb.append("\n");
					}
				}
			} else {
				sb.append(info);
			}
		} catch (Exception e) {
			return message;
		}
		message = sb.toString();
		return message;
	}
	
	@Override
	protected final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return parseResult(json);
	}

}
