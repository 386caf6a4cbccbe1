/*
 * Result of a follow-user call. The success form carries is_followed and id from the reply, the
 * failure form carries the server message, and both keep the producing request.
 */
package com.priberio.network.request;

import com.priberio.network.response.ApiResult;

public final class FollowUserResult extends ApiResult
{
	final FollowUsersRequest owner;

	public int      isFollowed;
	public int		userId;

	public FollowUserResult(FollowUsersRequest owner, int isFollowed, int userId) {
		super(true);
		this.owner = owner;
		this.isFollowed = isFollowed;
		this.userId = userId;
	}
	public FollowUserResult(FollowUsersRequest owner, String message) {
		super(false, message);
		this.owner = owner;
	}
}
