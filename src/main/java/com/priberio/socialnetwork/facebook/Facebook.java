package com.priberio.socialnetwork.facebook;

import android.content.Intent;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.io.IOException;

/**
 * The older screens' Facebook client: an app id and an access token, Graph reads by path (through
 * the SDK's active session, when its token is this one) and the hand-over of the sign-in activity's
 * result.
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

	/** The Graph object at graphPath as JSON text; an IOException when it can't be read with this token. */
	public String request(String graphPath) throws IOException {
		Session session = Session.getActiveSession();
		if (session == null || accessToken == null || !accessToken.equals(session.getAccessToken())) {
			throw new IOException("No Facebook session of app " + appId + " for this token");
		}
		Response response = new Request(session, graphPath, null, HttpMethod.GET, null).executeAndWait();
		if (response.getError() != null) {
			throw new IOException(response.getError().getErrorMessage());
		}
		return response.getGraphObject().getInnerJSONObject().toString();
	}

	/** No sign-in activity is ever started, so there is no result to take over. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
