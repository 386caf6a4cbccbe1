/*
 * Unblocks a user with a DELETE to me/blocked/{id}, sending the id as a parameter, and maps the
 * reply to a StatusResponse.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;

public final class UnblockUserRequest extends NetworkRequest {

	long userId;

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public UnblockUserRequest(Callback<StatusResponse> callback, long id) {
		super(callback);
		// Assigned before execute() because getUrl() builds the path from it.
		this.userId = id;
		params.add("id", String.valueOf(id));
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/blocked/" + userId;
	}

	private static StatusResponse parseBody(JsonObjectWrapper object) {
		StatusResponse statusResponse = null;

		if (object != null)
			try {
				// Success gives a StatusResponse with only the flag; failure requires a payload
				// object and reads userInfo optionally.
				if (object.getBoolean("success")) {
					statusResponse = new StatusResponse(
							object.getBoolean("success"));
				} else {
					final JsonObjectWrapper payload = object
							.getObject("payload");
					statusResponse = new StatusResponse(
							object.getBoolean("success"),
							payload.optString("userInfo"));

				}
			} catch (Exception e) {
				// A null body skips parsing and any parse error is logged; both cases return null.
				ErrorLogger
						.logError("PostMeUnblockUserRequest",
								"Me unblocked user parsing failed: "
										+ e.getMessage());
			}
		return statusResponse;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}
}
