/*
 * Result of sending a message: on success it holds the created PriberioMessage, and on failure the
 * server's error text.
 */
package com.priberio.network.request;

import com.priberio.scheme.PriberioMessage;

public final class MessageResponse extends ParsedResponse {
	public PriberioMessage message;
	public boolean success;
	public String errorMessage;

	public MessageResponse(PriberioMessage message) {
		this.message = message;
		this.success = true;
	}
	
	public MessageResponse(String message) {
		this.success = false;
		this.errorMessage = message;
	}
}
