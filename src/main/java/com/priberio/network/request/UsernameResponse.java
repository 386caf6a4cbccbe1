/*
 * Success flag of a username change plus optional error text, which the one-argument constructor
 * leaves null.
 */
package com.priberio.network.request;

public final class UsernameResponse extends ParsedResponse {
	public boolean success;
	public String errorMessage;

	public UsernameResponse(boolean success, String message) {
		this.success = success;
		this.errorMessage = message;
	}	
	
	public UsernameResponse(boolean success) {
		this.success = success;
	}	
}
