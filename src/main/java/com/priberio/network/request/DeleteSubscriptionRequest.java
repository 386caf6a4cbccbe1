/*
 * Cancels a subscription by POSTing to me/subscriptions/{id} with an "http_method" parameter of
 * "DELETE", then maps the reply to a SubscriptionResult that is either a success or a failure
 * carrying the server's userInfo.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

public final class DeleteSubscriptionRequest extends NetworkRequest {
	private long subscriptionId;

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public DeleteSubscriptionRequest(Callback<SubscriptionResult> callback,
			long subscriptionId) {
		super(callback);
		this.subscriptionId = subscriptionId;

		params.add("http_method", "DELETE");
		params.add("id", String.valueOf(subscriptionId));

		execute();
	}

	@Override
	public final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("me/subscriptions/").append(subscriptionId);

		return url.toString();
	}

	private static SubscriptionResult parseBody(JsonObjectWrapper object) {
		SubscriptionResult subsriptionResult = null;

		try {
			if (object != null) {
				// On failure both payload and payload.userInfo are required through getString; if
				// either is missing, the exception is logged and null is returned.
				if (object.getBoolean("success")) {
					subsriptionResult = new SubscriptionResult();
				} else {
					final JsonObjectWrapper payload = object
							.getObject("payload");
					subsriptionResult = new SubscriptionResult(
							payload.getString("userInfo"));
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError("DeleteMeSubscriptionRequest",
					"PostUserPostRequest parsing failed: " + e.getMessage());
		}

		// A null body also returns null, so callbacks must handle null as well as a failed result.
		return subsriptionResult;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	protected final boolean needsAuth() {
		return true;
	}

}
