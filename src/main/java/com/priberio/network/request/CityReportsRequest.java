/*
 * Same as the channel variant but for a city id, giving apiBaseUrl plus city/7/reports for id 7.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class CityReportsRequest extends ReportRequest {

	public CityReportsRequest(Callback<ApiResult> callback, long cityId) {
		super(callback, cityId);
	}

	@Override
	public String getUrl() {
		return ServerConfig.apiBaseUrl + "city/" + id + "/reports";
	}
}
