package com.priberio.network.request;

import com.priberio.scheme.PriberioMessage;
import com.priberio.ui.conversations.ConversationItem;

/**
 * Carries a message and its conversation along to the callback.
 *
 */

public abstract class MessageCallback<T extends ParsedResponse> implements
        Callback<T> {

    /**
     * Public and null until a caller assigns them.
     */
    public PriberioMessage message;

    public ConversationItem conversation;
}
