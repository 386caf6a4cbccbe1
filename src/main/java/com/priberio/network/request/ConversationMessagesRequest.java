package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.MessageListResponse;
import com.priberio.parser.MessageParser;
import com.priberio.scheme.PriberioMessage;

import org.json.JSONArray;

import java.util.List;

/**
 * Make an API call to get the list of messages which had been sent or received in the given conversation
 */
public final class ConversationMessagesRequest extends NetworkRequest {

	private long conversationId;
	private boolean sortAscending;

	public ConversationMessagesRequest(Callback<MessageListResponse> responseCallback, long conversationId, long lowestId, boolean requestLatest,
			boolean sortAscending, boolean onlyNew) {
		super(responseCallback);

		// Save local data for later
		this.conversationId = conversationId;
		this.sortAscending = sortAscending;

		// add the conversation ID and the boundary message ID to the request as parameters
		this.params.put("id", String.valueOf(conversationId));

		// lowestId is the boundary ID in both cases: it is sent as highest_id when requestLatest
		// is true, otherwise as lowest_id.
		if (requestLatest) {
			this.params.put("highest_id", String.valueOf(lowestId));
		} else {
			this.params.put("lowest_id", String.valueOf(lowestId));
		}

		// add "new_only" flag
		if (onlyNew) {
			// Omitted unless onlyNew is true; "0" is never sent.
			this.params.put("new_only", "1");
		}

		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "conversation/" + conversationId + "/messages";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseMessages(response);
	}

	/**
	 * Parses the response JSON from API server after fetching the list of messages which had been sent or received in the given conversation
	 * 
	 * @return {@link MessageListResponse} including list of messages, or null if error occurred
	 */
	private MessageListResponse parseMessages(JsonObjectWrapper result) {
		if (result == null) {
			return null;
		}

		// Unlike the other requests, parsing errors here return null without logging anything.
		try {
			JSONArray jsonMessages = result.getArray("payload");
			List<PriberioMessage> messages = MessageParser.parseMessages(jsonMessages, conversationId, sortAscending);

			// The numNewPosts value from the response is passed along with the messages.
			return new MessageListResponse(messages, result.optInt("numNewPosts"));
		} catch (Exception e) {
			// ignore
		}
		return null;
	}
}
