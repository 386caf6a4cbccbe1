/*
 * Deletes one message with a DELETE to conversation/{conversationId}/messages/{messageId}, sending
 * both ids also as parameters, and reads the outcome from payload.is_success rather than a
 * top-level success flag.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class DeleteMessageRequest extends NetworkRequest {
	private long conversationId;
	private long messageId;

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public DeleteMessageRequest(long conversationId, long messageId) {
		super(null);

		this.conversationId = conversationId;
		this.messageId = messageId;

		params.add("conversation_id", String.valueOf(conversationId));
		params.add("message_id", String.valueOf(messageId));

		execute();
	}

	@Override
	public final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("conversation/").append(conversationId).append("/messages/")
				.append(messageId);

		return url.toString();
	}

	private static ApiResult parseBody(final JsonObjectWrapper object) {
		ApiResult apiResult = null;

		// Returns null for a null body, and also for a missing payload or is_success, because the
		// empty catch swallows the error.
		try {
			if (object != null) {
				final JsonObjectWrapper payload = object.getObject("payload");
				boolean success;
				// For {"payload":{"is_success":true}} this yields ApiResult(true); any top-level
				// success key is ignored.
				success = payload.getBoolean("is_success");
				apiResult = new ApiResult(success);
			}
		} catch (Exception e) {

		}
		return apiResult;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}

}
