/*
 * Holds whether the server accepted marking a conversation as read.
 */
package com.priberio.network.request;

public final class ConversationReadResponse extends ParsedResponse {
		
	public boolean success;
	
	public ConversationReadResponse(boolean success) {
		this.success = success;
	}	
}
