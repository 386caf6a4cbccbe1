/*
 * Reports a post by POSTing to post/{id}/reports; for id 7 the path ends in "post/7/reports".
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

// Report post
public final class PostReportRequest extends ReportRequest {

	public PostReportRequest(Callback<ApiResult> callback, long postId) {
		super(callback, postId);
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "post/" + id + "/reports";
	}	
}
