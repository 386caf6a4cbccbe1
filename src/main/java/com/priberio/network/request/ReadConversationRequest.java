/*
 * Marks a conversation as read with a PUT to conversation/{id} carrying count_unread=0.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

// Reads conversation
public final class ReadConversationRequest extends NetworkRequest {

	/**
	 * Set before execute() because getUrl() reads it.
	 */
	private long conversationId;
	
	public ReadConversationRequest(Callback<ConversationReadResponse> callback, long conversationId) {
		super(callback);
		params.add("count_unread", "0");
		this.conversationId = conversationId;
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "conversation" + "/" + conversationId; 
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.PUT;
	}
	
	/**
	 * A null reply gives null, while an exception while reading success gives an unsuccessful
	 * ConversationReadResponse rather than null.
	 */
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		try {
			if (json != null) {
				return new ConversationReadResponse(json.getBoolean("success"));
			}
		} catch (Exception e) {
			return new ConversationReadResponse(false);
		}
		return null;
	}
}
