/*
 * Sends a message's text to conversation/{id}/messages with a POST. On success the reply's payload
 * becomes a PriberioMessage for that conversation, which is saved through MessageSync and returned
 * in a MessageResponse. On failure the payload's userInfo becomes the error message.
 */
package com.priberio.network.request;

import com.priberio.sync.MessageSync;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.scheme.PriberioMessage;

// Sends a message to a conversation
public final class PostMessageRequest extends NetworkRequest {

	/**
	 * Kept so that both the URL and the stored message carry the conversation id.
	 */
	private long conversationId;
	
	public PostMessageRequest(Callback<MessageResponse> callback, long conversationId, String text) {
		super(callback);
		this.conversationId = conversationId;
		params.add("id", String.valueOf(conversationId));
		params.add("text", text);
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "conversation" + "/" + conversationId + "/messages"; 
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		if (json == null) {
			return null;
		}
		
		PriberioMessage msg;
		JsonObjectWrapper payload;
		
		try {
			if (json != null) {
				// The payload is read up front because both the success and the failure branch use
				// it.
				payload = json.getObject("payload");
			} else {
				return null;
			}
			
			// On success the payload is the new message, and it is stored locally under the
			// conversation before returning.
			if (json.optBoolean("success") == true) {
				msg = new PriberioMessage(payload, null, conversationId);
				// A storage failure is only printed; the caller still receives the message as
				// sent.
				try {
					new MessageSync().insertOne(msg, "adding new message");
				} catch(Exception storeError) {
					storeError.printStackTrace();
				}
				return new MessageResponse(msg);
			}
			return new MessageResponse(payload.optString("userInfo"));
		} catch(Exception e) {
			e.printStackTrace();
		}
				return null;
	}	
}
