/*
 * Reports a device's first use by POSTing its device_id to stats/firstuse.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

// reports the first use of the app on a device
public final class FirstUseStatsRequest extends NetworkRequest {

	public FirstUseStatsRequest(Callback<ApiResult> callback, String deviceId) {
		super(callback);
		params.add("device_id", deviceId);
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "stats" + "/" + "firstuse";
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	/**
	 * A missing reply counts as failure; otherwise the server's success flag is passed through as
	 * the ApiResult status.
	 */
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		if (json == null) {
			return new ApiResult(false);
		}
		boolean status = json.getBoolean("success");
		return new ApiResult(status);
	}	
}
