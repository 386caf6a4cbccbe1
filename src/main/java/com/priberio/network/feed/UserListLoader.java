/*
 * Pages followers through FollowersRequest, sending lastId, null and true each time, and moves
 * lastId to the id of the last user of each page.
 */
package com.priberio.network.feed;

import com.priberio.network.request.FollowersRequest;
import com.priberio.scheme.PriberioUser;

import java.util.List;

public final class UserListLoader extends MeFollowersFeed {

	@Override
	public final void fetch(boolean refresh) {
		new FollowersRequest(callback, lastId, null, true);
	}

	@Override
	protected final void updateLastId(List<PriberioUser> list) {
		if (!list.isEmpty()) {
			lastId = list.get(list.size() - 1).getId();
		}
	}

}
