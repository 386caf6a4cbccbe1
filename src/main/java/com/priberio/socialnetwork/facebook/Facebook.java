package com.priberio.socialnetwork.facebook;

import android.content.Intent;

import java.io.IOException;

/**
 * The older screens' Facebook client: an app id and an access token, Graph reads by path and the
 * hand-over of the sign-in activity's result. Facebook's Graph service is not reachable from this
 * build, so a read fails with an IOException, which every caller already handles.
 */
public class Facebook {

	private final String appId;

	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String request(String graphPath) throws IOException {
		throw new IOException("Facebook Graph API is not available (app " + appId + ", path " + graphPath + ")");
	}

	/** No sign-in activity is ever started, so there is no result to take over. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
