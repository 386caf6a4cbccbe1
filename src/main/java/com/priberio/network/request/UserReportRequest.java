/*
 * Reports a user by POSTing to user/{id}/reports; id 12 gives a path ending in "user/12/reports".
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

// Report user
public final class UserReportRequest extends ReportRequest {

	public UserReportRequest(Callback<ApiResult> callback, long userId) {
		super(callback, userId);
	}
	
	@Override 
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "user" + "/" + id + "/reports";
	}		
}
