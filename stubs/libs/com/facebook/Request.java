// Stand-in for the Facebook SDK 3.x (com.facebook.Request): a Graph API request, answered by the
// stand-in Session's account (Session.graph); without an open session it completes with an error.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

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
		try {
			// A null session fails here at once with an error response, whereas the real SDK sends
			// such a request without an access token.
			if (session == null) {
				throw new FacebookException("no open session");
			}
			final JSONObject json = session.graph(httpMethod, graphPath, parameters);
			return new Response(this, new GraphUser() {
				public JSONObject getInnerJSONObject() {
					return json;
				}

				public String getId() {
					return json.optString("id", null);
				}

				public String getFirstName() {
					return json.optString("first_name", null);
				}

				public String getLastName() {
					return json.optString("last_name", null);
				}

				public String getBirthday() {
					return json.optString("birthday", null);
				}
			}, null);
		} catch (Exception e) {
			return new Response(this, null, new FacebookRequestError(httpMethod + " " + graphPath + ": " + e.getMessage()));
		}
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
