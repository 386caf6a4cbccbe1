/*
 * Follows one channel or several at once, posting subject_id or subject_ids[] through
 * FollowSubjectRequest to me/followed_subjects.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class FollowedChannelsRequest2 extends FollowSubjectRequest
{
	
	public FollowedChannelsRequest2(Callback<ApiResult> callback, long subjectId) {
		super(callback, subjectId, SubjectType.SUBJECT_CHANNEL);
	}
	
	public FollowedChannelsRequest2(Callback<ApiResult> callback, long[] subjectId) {
		super(callback, subjectId, SubjectType.SUBJECT_CHANNEL);
	}

	/**
	 * Reads no instance fields, so it stays correct even while the base constructor is still
	 * running.
	 */
	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/followed_subjects";
	}
}
