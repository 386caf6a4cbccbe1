/*
 * Turns each element of a JSON array into a PriberioUser and, for discover-people or Me user-list
 * feed pages, stores the list on a background thread.
 */
package com.priberio.parser;

import com.priberio.database.DataManager;
import com.priberio.database.MeDataManager;
import com.priberio.global.FeedPageKey;
import com.priberio.global.feed.FeedType;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.scheme.PriberioUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserParser {

	public static List<PriberioUser> parseUsers(JSONArray array, final FeedPageKey feedPageKey){
		List<PriberioUser> users = null;
		try{
			users = new ArrayList<PriberioUser>(array.length());
			JSONObject oObject;
			JsonObjectWrapper jsonObjectWrapper;
			// There is no class filter: every element must parse, and one failure, including a
			// non-object element, discards the whole list and returns null.
			for (int i = 0; i < array.length(); i++){
				oObject = array.getJSONObject(i);
				jsonObjectWrapper = new JsonObjectWrapper(oObject);
				users.add(new PriberioUser(jsonObjectWrapper));
			}
		}
		catch (Exception e) {
			users = null;
			ErrorLogger.logError("PriberioUserParser", "Error parsing list of Users : " + e.getMessage());
		}
		// insert parsed entities into local data base
		if (users != null && !users.isEmpty()){
			// Without a feed page key, the users are only returned and nothing is stored.
			if (feedPageKey != null){
				final List<PriberioUser> mUsers = users;
				Thread parsingThread = new Thread(new Runnable() {					
					@Override
					public void run() {
						// Feed types other than those checked below leave the thread with nothing
						// to do; storage errors are logged and never reach the caller, which
						// already has the list.
						try{
							if (feedPageKey.getFeedType() == FeedType.DISCOVER_PEOPLE){
								DataManager.getInstance().setDiscoverPeople(mUsers);
							}
							else if (feedPageKey.getFeedType() == FeedType.ME_SUBSCRIPTIONS || feedPageKey.getFeedType() == FeedType.ME_FOLLOWED_USERS_LIST || feedPageKey.getFeedType() == FeedType.ME_FOLLOWERS_LIST){
								MeDataManager.getInstance().addUsersToMe(mUsers, feedPageKey.getFeedType());
							}
						}
						catch(Exception e){
							ErrorLogger.logError("PriberioUserParser", "Error inserting into CoreData a list of Users : " + e.getMessage());
						}
					}
				});
				parsingThread.start();
			}
		}
		return users;
	}
}
