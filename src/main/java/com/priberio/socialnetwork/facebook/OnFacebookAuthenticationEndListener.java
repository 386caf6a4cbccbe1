package com.priberio.socialnetwork.facebook;

/**
 * Outcome of GetFacebookToken: the access token, or a failed sign-in.
 */
public interface OnFacebookAuthenticationEndListener {

	void onTokenGotten(String accessToken);

	void onUnsuccessfullAuthentication();
}
