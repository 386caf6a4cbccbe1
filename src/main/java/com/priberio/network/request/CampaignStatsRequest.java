/*
 * Sends a POST to stats/campaigns as soon as it is built, using caller-supplied parameters. The
 * callback's onDone is empty, so the ApiResult built from the reply's success flag reaches no
 * caller.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.params.RequestParams;
import com.priberio.network.response.ApiResult;

public final class CampaignStatsRequest extends NetworkRequest {

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper object) {
		ApiResult response;
		// A missing body becomes a failed result rather than null; nothing here catches an error
		// from getBoolean.
		if (object == null) {
			response = new ApiResult(false);
		} else {
			boolean success = object.getBoolean("success");
			response = new ApiResult(success);
		}
		return response;
	}

	public CampaignStatsRequest(RequestParams params) {
		super(new Callback() {
			@Override
			public final void onDone(ParsedResponse result) {
			}
		});
		// The caller's params object replaces the inherited one before execute() is called.
		this.params = params;

		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "stats/campaigns";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
}
