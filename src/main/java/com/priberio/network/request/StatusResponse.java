/*
 * Success flag with optional error text; the one-argument constructor leaves errorMessage null.
 */
package com.priberio.network.request;

public final class StatusResponse extends ParsedResponse {
	public boolean success;
	public String errorMessage;

	public StatusResponse(boolean success, String message) {
		this.success = success;
		this.errorMessage = message;
	}	
	
	public StatusResponse(boolean success) {
		this.success = success;
	}	
}
