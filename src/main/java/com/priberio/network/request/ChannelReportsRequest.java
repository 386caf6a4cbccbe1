/*
 * Reports request for one channel: the id given to ReportRequest goes into the path, e.g.
 * channel/42/reports.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class ChannelReportsRequest extends ReportRequest {

	public ChannelReportsRequest(Callback<ApiResult> callback, long channelId) {
		super(callback, channelId);
	}

	@Override
	public String getUrl() {
		return ServerConfig.apiBaseUrl + "channel/" + id + "/reports";
	}
}
