/*
 * After a follow request, raises the signed-in user's following count by the number of ids
 * followed.
 */
package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.FollowUserResult;
import com.priberio.network.request.ParsedResponse;

final class FollowUsersCallback implements Callback {

	final ImportFriendsFragment fragment;

	final long[] ids;

	FollowUsersCallback(ImportFriendsFragment fragment, long[] ids) {
		this.fragment = fragment;
		this.ids = ids;
	}

	@Override
	public final void onDone(ParsedResponse response) {
		FollowUserResult result = (FollowUserResult) response;
		// The count changes only on a successful result with a non-empty ids array; for example, a
		// count of 10 with three ids gives 13, while a null result, a failed one or null ids
		// leaves 10.
		if (result != null && result.success == true && ids != null && ids.length != 0) {
			fragment.currentUser
					.setFollowingCount(fragment.currentUser.getFollowingCount() + ids.length);
		}
	}
}
