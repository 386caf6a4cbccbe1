/*
 * Lists the users a given user follows, reusing GetUsers and changing only the endpoint path.
 */
package com.priberio.request;

import android.content.Context;

import com.priberio.exception.NetworkException;

public class GetFollowedUsers extends GetUsers {

	public GetFollowedUsers(Context context, long userId)
			throws NetworkException {

		super(context, userId);
	}

	public GetFollowedUsers(Context context, long userId, int pageNum)
			throws NetworkException {

		super(context, userId, pageNum);
	}

	@Override
	String getUrl(long userId) {
		return APIConstants.getUserBaseUrl(context) + userId
				+ "/followedUsers";
	}
}
