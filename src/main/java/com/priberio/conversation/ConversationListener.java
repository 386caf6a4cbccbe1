/*
 * Callback for the two kinds of fetched data: conversations come with a ConversationListResponse
 * and notifications with a ListResponse, each with an isNew flag.
 */
package com.priberio.conversation;

import com.priberio.network.conversation.ConversationListResponse;
import com.priberio.network.conversation.ListResponse;
import com.priberio.scheme.PriberioConversation;
import com.priberio.scheme.PriberioNotification;

import java.util.List;

/**
 * Receives the conversations and notifications the periodic fetches bring.
 */
public interface ConversationListener {
	void onReceivedConversations(List<PriberioConversation> conversations, boolean isNew, ConversationListResponse response);

	void onReceivedNotifications(List<PriberioNotification> notifications, boolean isNew, ListResponse response);
}
