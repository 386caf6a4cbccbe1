/*
 * Builds a POST to me/broadcasts that shares an entity, identified by a NamedId's name and id,
 * either with listed recipients or with everyone. Each constructor fills params and then calls
 * execute(). parseResponse turns the reply into a BroadcastResponse: a true success flag gives a
 * successful one, otherwise the payload's userInfo becomes its error message.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

public final class BroadcastRequest extends NetworkRequest {

	/**
	 * Sent as to_all by the second constructor in place of a recipient list.
	 */
	private static String toAllFlag = "1";
	
	public static String channelType = "channel";
	public static String venueType = "venue";
	public static String userType = "user";
	public static String postType = "post";
	public static String cityType = "city";
	
	public BroadcastRequest(Callback<BroadcastResponse> callback, NamedId source, String[] targets, String pid) {
		super(callback);
		params.add("entity_type", source.name);
		params.add("entity_id", String.valueOf(source.id));	
		params.add("recipients[]", targets);
		// text is added only when pid is non-null and non-empty, so an empty string sends no text
		// field.
		if (pid != null && pid.length() > 0) {
			params.add("text", pid);
		}
		
		execute();
	}

	public BroadcastRequest(Callback<BroadcastResponse> callback, NamedId source) {
		super(callback);
		params.add("entity_type", source.name);
		params.add("entity_id", String.valueOf(source.id));
		params.add("to_all", toAllFlag);
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/broadcasts";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	/**
	 * A null reply gives null, as does any exception while reading the flag or the failure
	 * payload, which is logged first.
	 */
	private static BroadcastResponse parseResult(JsonObjectWrapper json) {
		if (json == null) {
			return null;
		}
		try{
			String info;
			JsonObjectWrapper payload;
			if (json.getBoolean("success") == true) {
				return new BroadcastResponse();
			}
			
			payload = json.getObject("payload");
			info = payload.optString("userInfo");
			return new BroadcastResponse(info);
		} catch(Exception e) {
			ErrorLogger.logError("PostMeFavoriteRequest", "Me broadcast parsing failed: " + e.getMessage());
		}
		return null;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return parseResult(json);
	}
}
