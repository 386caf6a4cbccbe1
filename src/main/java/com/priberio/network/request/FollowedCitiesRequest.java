/*
 * Follows a single city: the base class posts its id as city_id to me/followed_cities right after
 * construction.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class FollowedCitiesRequest extends FollowSubjectRequest
{	
	public FollowedCitiesRequest(Callback<ApiResult> callback, long subjectId) {
		super(callback, subjectId, SubjectType.SUBJECT_CITY);
	}
	
	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/followed_cities";
	}
}
