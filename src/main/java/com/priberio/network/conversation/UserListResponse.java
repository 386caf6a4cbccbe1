package com.priberio.network.conversation;

import com.priberio.scheme.PriberioUser;

import java.util.List;

public final class UserListResponse extends ListResponse<PriberioUser> {

	/**
	 * the total number of users
	 */
	public int totalCount;
	
	/**
	 * @param items - a list of {@link PriberioUser}s.
	 */
	public UserListResponse(List<PriberioUser> items) {
		super(items);
	}
}
