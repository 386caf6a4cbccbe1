/*
 * Reports a cancelled Twitter authorization, or its token and verifier.
 */
package com.priberio.socialnetwork.twitter;

public abstract class AuthCallback {
	
    public abstract void onCancel();

	public abstract void onAuthorized(String authToken, String verifier);

}
