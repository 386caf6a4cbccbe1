package com.priberio.conversation;

import com.priberio.network.request.ConversationAccessType;
import com.priberio.network.request.MeConversationsRequest;
import com.priberio.network.request.ResultCallback;

/**
 * Reloads the signed-in user's conversations (me/conversations) into a loader's callback. A reload
 * in the background (loading indicator off) asks only for new conversations.
 */
public final class ConversationLoader {

	public ConversationLoader(ResultCallback callback, boolean enabled, boolean loadingEnabled) {
		if (enabled) {
			new MeConversationsRequest(callback, null, ConversationAccessType.RECENT_ACCESS, false, false, !loadingEnabled, -1);
		}
	}
}
