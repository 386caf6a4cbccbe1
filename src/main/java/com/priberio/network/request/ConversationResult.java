/*
 * Outcome of a conversation request: a plain success flag, or a failure carrying server-supplied
 * userInfo.
 */
package com.priberio.network.request;

public final class ConversationResult extends ParsedResponse {

	public boolean success;
	public String userInfo;

	public ConversationResult(boolean success) {
		this.success = success;
	}

	public ConversationResult(String userInfo) {
		this.success = false;
		this.userInfo = userInfo;
	}

}
