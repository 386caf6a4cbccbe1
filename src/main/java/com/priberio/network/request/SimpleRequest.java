/*
 * Base for requests whose reply is reduced to its top-level success flag; subclasses may override
 * parseBody, which parseResponse delegates to.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.response.ApiResult;

public abstract class SimpleRequest extends NetworkRequest {

	@Override
	protected ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public SimpleRequest(Callback callback) {
		super(callback);
	}

	protected ApiResult parseBody(JsonObjectWrapper object) {
		ApiResult result = null;
		// A null body or a missing flag throws into the empty catch, giving null.
		try {
			result = new ApiResult(object.getBoolean("success"));
		} catch (Exception e) {

		}
		return result;
	}
}
