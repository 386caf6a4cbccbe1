/*
 * Reports a venue by POSTing to venue/{id}/reports; id 5 gives a path ending in "venue/5/reports".
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

// Report venue
public final class VenueReportRequest extends ReportRequest {
	
	public VenueReportRequest(Callback<ApiResult> callback, long venueId) {
		super(callback, venueId);
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "venue" + "/" + id + "/reports";
	}
}
