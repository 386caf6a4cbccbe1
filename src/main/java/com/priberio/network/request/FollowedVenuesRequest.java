/*
 * Follows a single venue: the base class posts its id as venue_id to me/followed_venues right
 * after construction.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class FollowedVenuesRequest extends FollowSubjectRequest
{	
	public FollowedVenuesRequest(Callback<ApiResult> callback, long subjectId) {
		super(callback, subjectId, SubjectType.SUBJECT_VENUE);
	}
	
	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/followed_venues";
	}
}
