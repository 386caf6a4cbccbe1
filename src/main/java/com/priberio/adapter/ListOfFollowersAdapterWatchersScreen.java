/*
 * Supplies follower pages to the shared users list adapter by calling the followers request for
 * the given user and page number.
 */
package com.priberio.adapter;

import android.app.Activity;

import com.priberio.data.User;
import com.priberio.exception.NetworkException;
import com.priberio.request.GetFollowers;

import java.util.List;

public class ListOfFollowersAdapterWatchersScreen extends ListOfUsersAdapterWatchersScreen {
	
	public ListOfFollowersAdapterWatchersScreen(Activity activity,
			long userId, List<User> listOfUsers, int maxNumberOfUsers) {
		super(activity, userId, listOfUsers, maxNumberOfUsers);
	}
	
	@Override
	List<User> getNextPage(int pageNum) throws NetworkException {
		GetFollowers getFollowers =
				new GetFollowers(activity.getApplicationContext(), userId, pageNum);
		final List<User> nextPageOfUsers = getFollowers.getListOfUsers();
		return nextPageOfUsers;
	}
}
