/*
 * Loads further pages for the watchers screen by asking GetFollowedUsers for the users followed by
 * the user ID given to the constructor.
 */
package com.priberio.adapter;

import android.app.Activity;

import com.priberio.data.User;
import com.priberio.exception.NetworkException;
import com.priberio.request.GetFollowedUsers;

import java.util.List;

public class ListOfWatchedUsersAdapterWatchersScreen extends ListOfUsersAdapterWatchersScreen
{               
	public ListOfWatchedUsersAdapterWatchersScreen(Activity a, long userId,
			List<User> listOfUsers, int maxNumberOfUsers) 
	{
		super(a, userId, listOfUsers, maxNumberOfUsers);
	}

	@Override
	List<User> getNextPage(int pageNum) throws NetworkException {
		
		// The page number from the base class is passed as given; a NetworkException goes back to
		// the base class, which enables the 'load more' row again.
		GetFollowedUsers watchedUsersRequest = new GetFollowedUsers(activity.getApplicationContext(), userId, pageNum);
		List<User> nextPageOfUsers = watchedUsersRequest.getListOfUsers();
		return nextPageOfUsers;
	}

}
