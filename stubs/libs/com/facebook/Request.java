// Stand-in for the Facebook SDK 3.x (com.facebook.Request): a Graph API request. There is no Graph
// service here, so every request completes with an error response.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					GraphUser user = response.getGraphObject() instanceof GraphUser ? (GraphUser) response.getGraphObject() : null;
					callback.onCompleted(user, response);
				}
			}
		});
	}

	public final Callback getCallback() {
		return callback;
	}

	/** Runs the request on the calling thread and hands the response to the callback. */
	public final Response executeAndWait() {
		Response response = executeWithoutCallback();
		if (callback != null) {
			callback.onCompleted(response);
		}
		return response;
	}

	final Response executeWithoutCallback() {
		String reason = session == null || !session.isOpened() ? "no open session" : "the Graph API is not available";
		return new Response(this, null, new FacebookRequestError(httpMethod + " " + graphPath + ": " + reason));
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
