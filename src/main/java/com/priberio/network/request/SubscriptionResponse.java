/*
 * Outcome of a subscription request: no arguments means success, and a String means failure with
 * that error text.
 */
package com.priberio.network.request;

public final class SubscriptionResponse extends ParsedResponse {
	public boolean success;
	public String errorMessage;
	
	public SubscriptionResponse(String message) {
		this.success = false;
		this.errorMessage = message;
	}
	
	public SubscriptionResponse() {
		this.success = true;
	}
}
