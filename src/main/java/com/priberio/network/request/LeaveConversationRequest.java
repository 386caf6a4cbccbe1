/*
 * Leaves a conversation with a DELETE to me/conversations/{id}, sending the id and msgs_only=false
 * as parameters, and maps the reply to a ConversationResult.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

public final class LeaveConversationRequest extends NetworkRequest {
	private long conversationId;

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public LeaveConversationRequest(Callback<ConversationResult> callback,
			long conversationId) {
		super(callback);

		// Set before execute() because getUrl() builds the path from it.
		this.conversationId = conversationId;

		params.add("id", String.valueOf(conversationId));
		params.add("msgs_only", "false");

		execute();
	}

	@Override
	public final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("me/conversations/").append(conversationId);

		return url.toString();
	}

	private static ConversationResult parseBody(final JsonObjectWrapper object) {
		ConversationResult apiResult = null;

		try {

			// On failure, payload must exist, but userInfo is optional. A null body returns null;
			// any exception is logged and returns null.
			if (object != null) {
				// A true success flag gives ConversationResult(true) with userInfo left null.
				if (object.getBoolean("success")) {
					apiResult = new ConversationResult(
							object.getBoolean("success"));
				} else {
					final JsonObjectWrapper payload = object
							.getObject("payload");
					// Failure example: {"success":false,"payload":{"userInfo":"x"}} gives success
					// false and userInfo "x".
					apiResult = new ConversationResult(
							payload.optString("userInfo"));
				}
			}
		} catch (Exception e) {
			// Errors only go to a printed stack trace, not to ErrorLogger.
			e.printStackTrace();
		}
		return apiResult;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}

}
