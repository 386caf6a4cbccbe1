package com.priberio.socialnetwork.twitter;

/**
 * Outcome of GetTwitterCredentials: the access token and secret, or a failed sign-in.
 */
public interface OnTwitterAuthenticationEndListener {

	void onCredentialsGotten(String token, String secret);

	void onUnsuccessfullAuthentication();
}
