package com.priberio.network.conversation;

import com.priberio.scheme.PriberioUser;

import java.util.List;

/**
 * Result of a request for users from a list of user ids
 */
public final class UserIdListResponse extends UserPageResponse {
	
	public int[] ids;

	public int count;

	public UserIdListResponse(List<PriberioUser> returnedUsers, int[] ids) {
		super(returnedUsers);
		// The array reference is kept, not copied.
		this.ids = ids;
		
		if (returnedUsers != null) {
			// When the user list is null, count stays 0.
			this.count = returnedUsers.size();
		}
		
	}
	
}
