package com.priberio.conversation;

import com.priberio.network.conversation.MessageListResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ConversationMessagesRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioMessage;

import java.util.List;

/**
 * Polls one conversation for messages newer than the highest one loaded so far.
 */
public abstract class ConversationSource extends ResultCallback<PriberioMessage> {
	private long startId;
	private final long conversationId;

	public ConversationSource(long highestLoadedId, long conversationId) {
		this.startId = highestLoadedId;
		this.conversationId = conversationId;
	}

	/**
	 * Messages newer than this id are asked for next.
	 */
	public final void setStartTime(long highestLoadedId) {
		this.startId = highestLoadedId;
	}

	/**
	 * newItemsCount is the number of new messages in the page.
	 */
	public abstract void onItemsLoaded(List<PriberioMessage> messages, int newItemsCount);

	public final void fetchNewMessages() {
		new ConversationMessagesRequest(new Callback() {
			@Override
			public void onDone(ParsedResponse response) {
				MessageListResponse page = (MessageListResponse) response;
				if (page != null && page.getItems() != null && !page.getItems().isEmpty()) {
					onItemsLoaded(page.getItems(), page.getItems().size());
				}
			}
		}, conversationId, startId, true, true, true);
	}

	@Override
	public void onItemsFiltered(List<PriberioMessage> newItems, com.priberio.ui.binding.FeedType feedType) {
		items = newItems;
		if (newItems != null && !newItems.isEmpty()) {
			onItemsLoaded(newItems, newItems.size());
		}
	}

	@Override
	public void onFinished() {
	}
}
