/*
 * Base for requests whose reply is a success flag plus, on failure, a payload with optional
 * userInfo; parseResponse is final, so subclasses supply only URL, method and parameters.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.response.ApiResult;

public abstract class ParsedResultRequest extends NetworkRequest {

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public ParsedResultRequest(Callback callback) {
		super(callback);
	}

	private static ApiResult parseBody(final JsonObjectWrapper object) {
		ApiResult apiResult;

		try {
			if (object != null) {
				// Success yields ApiResult(true); failure needs a payload object, otherwise the
				// catch returns null, just as a null body does.
				if (object.getBoolean("success")) {
					apiResult = new ApiResult(object.getBoolean("success"));
				} else {
					final JsonObjectWrapper payload = object
							.getObject("payload");
					apiResult = new ApiResult(object.getBoolean("success"),
							payload.optString("userInfo"));
				}
			} else {
				apiResult = null;
			}
		} catch (Exception e) {
			apiResult = null;
		}
		return apiResult;
	}

}
