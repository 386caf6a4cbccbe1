/*
 * Receives the oauth_verifier from the Twitter web sign-in, or a cancel.
 */
package com.priberio.socialnetwork.twitter;

public interface LoginCallback {

    void onVerified(String oauthVerifier);

    void onCancel();
}
