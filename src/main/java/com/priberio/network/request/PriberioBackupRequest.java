/*
 * Requests an export of the user's posts with a GET to me/export carrying the email, and overrides
 * SimpleRequest's parsing to read an optional payload with userInfo and code.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class PriberioBackupRequest extends SimpleRequest {

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public PriberioBackupRequest(Callback<ApiResult> callback, String email) {
		super(callback);
		params.add("email", email);

		execute();
	}

	@Override
	public final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("me/export");
		return url.toString();
	}

	@Override
	public final ApiResult parseBody(JsonObjectWrapper object) {
		ApiResult result = null;
		if (object != null)
			try {
				final JsonObjectWrapper payload = object.optObject("payload");
				// Without a payload only the success flag is kept; with one, userInfo is required
				// and code is optional, e.g. {"success":false,"payload":{"userInfo":"x","code":3}}
				// gives ApiResult(false, "x", 3).
				result = (payload == null) ? new ApiResult(object.getBoolean("success"))
						: new ApiResult(object.getBoolean("success"),
								payload.getString("userInfo"),
								payload.optInt("code"));
			} catch (Exception e) {
				// A null body skips parsing; any error is logged and null is returned.
				ErrorLogger.logError("RequestPriberioBackupRequest",
						"Backup my priberio posts request failed: "
								+ e.getMessage());
			}

		return result;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
