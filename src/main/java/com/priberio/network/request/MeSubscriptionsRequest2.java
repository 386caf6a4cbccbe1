/*
 * POSTs a user id to me/subscriptions as a request that needs authorization, and converts the
 * reply into a SubscriptionResponse.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

// subscribes the current user to another user
public final class MeSubscriptionsRequest2 extends NetworkRequest {

	public MeSubscriptionsRequest2(Callback<SubscriptionResponse> callback, long userId) {
		super(callback);		
		params.add("userid", String.valueOf(userId));
		execute();
	}
	
	/**
	 * Marks this request as needing authorization.
	 */
	@Override
	protected final boolean needsAuth() {
		return true;
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/subscriptions";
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
	 * A null reply gives null. A true success flag gives a successful response; otherwise the
	 * payload's userInfo becomes the error message. Any exception is logged and also gives null,
	 * so callers must handle a null response.
	 */
	private static SubscriptionResponse parseResult(JsonObjectWrapper json) {
		if (json == null) {
			return null;
		}
		try{
			String info;
			JsonObjectWrapper payload;
			if (json.getBoolean("success") == true) {
				return new SubscriptionResponse();
			}
			
			payload = json.getObject("payload");
			info = payload.optString("userInfo");
			return new SubscriptionResponse(info);
		} catch(Exception e) {
			ErrorLogger.logError("PostMeSubscriptionsRequest", "Me subscription parsing failed: " + e.getMessage());
		}
		return null;
	}
}
