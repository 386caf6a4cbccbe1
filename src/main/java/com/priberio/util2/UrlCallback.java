/*
 * Receives the URL string that a SocialHelper fetch obtained.
 */
package com.priberio.util2;

public interface UrlCallback {

    public void onUrlReceived(String url);
}
