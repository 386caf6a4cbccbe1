package com.priberio.network.conversation;

import com.priberio.scheme.PriberioConversation;

import java.util.List;

public final class ConversationListResponse extends ListResponse<PriberioConversation> {

	/**
	 * No constructor sets it; it stays null until setConversation is called.
	 */
	PriberioConversation conversation;

	public int count;
	   
	public boolean loaded;
	
	public String key;
	
	public boolean archived;

	public boolean newOnly;

	/** Set when the list came with the message counters. */
	public boolean isMessage;
	
	
	public ConversationListResponse(boolean loadded, List<PriberioConversation> items) {
		super(items);
		this.loaded = loadded;
	}

    /**
     * Creates a response for a conversation that was not loaded.
     */
	public ConversationListResponse(String key) {
    	// Items stay null; the key identifies the conversation that was not loaded.
    	this.loaded = false;
    	this.key =key;
	}
	
    /**
     * Creates a loaded response without items.
     */
	public ConversationListResponse() {
    	// Loaded, but with null items and no key.
    	this.loaded = true;
	}
	
	/** 
	 * @param conversation the conversation to set
	 */
	public final void setConversation(PriberioConversation conversation) {
		this.conversation = conversation;
	}

	/**
	 * @return the conversation
	 */
	public final PriberioConversation getConversation() {
		return conversation;
	}

}
