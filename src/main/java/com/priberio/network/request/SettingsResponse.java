/*
 * Outcome of a settings update: the no-argument constructor means success, and the String one
 * carries the error text.
 */
package com.priberio.network.request;

public final class SettingsResponse extends ParsedResponse {
	public boolean success;
	public String errorMessage;
	
	public SettingsResponse(String message) {
		this.success = false;
		this.errorMessage = message;
	}
	
	public SettingsResponse() {
		this.success = true;
	}
}
