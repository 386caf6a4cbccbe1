/*
 * Outcome of a broadcast: the no-argument constructor marks success, and the String one carries
 * the server's error text.
 */
package com.priberio.network.request;

public final class BroadcastResponse extends ParsedResponse {
	public boolean success;
	public String errorMessage;

	public BroadcastResponse(String message) {
		this.success = false;
		this.errorMessage = message;
	}	
	
	public BroadcastResponse() {
		this.success = true;
	}
}
