package com.priberio.screen.dashboard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is the one that is responsible to maintain the user items id. iself it will handle each item
 * with its own specific method, once calling to a method will grant the last updated value of a given item which
 * is from the last response that returned in the response.
 */
public class DashboardController {
	/**
	 * Keys in the shared "dashboard_controller" file. Every instance reads and writes the same
	 * values.
	 */
	private static final String FEED_ITEM_ID = "feed_item_id";
	private static final String POPULAR_ITEM_ID = "popular_item_id";

	private static final String SHARED_PREFERENCES_DASHBOARD_CONTROLLER_FILENAME = "dashboard_controller";
	
	// Used to know item wasn't saved yet.
	public static final long INITIAL_ID = -1;
	
	/**
	 * Starts as INITIAL_ID so the first getter call loads the stored value.
	 */
	private long feedItemId = INITIAL_ID;
	private long popularItemId = INITIAL_ID;
	private Context context;
	
	/**
	 * Ctor for the Dashboard Controller.
	 * 
	 * @param context - Application context for using shared preferences.
	 */
	public DashboardController(Context context) {
		this.context = context;
	}
	
	/**
	 * Setter of the user feed item id.
	 * 
	 * @param mediaId - the id of item that the user sees in his feed tab.
	 */
	public void setFeedItemId(long mediaId) {
		
		// commit writes synchronously, and then the in-memory copy is updated.
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_DASHBOARD_CONTROLLER_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(FEED_ITEM_ID, mediaId);
		editor.commit();
		feedItemId = mediaId;
	}
	
	
	/**
	 * Getter of the user feed item id
	 * @return the feed item id (the item that appears in the user's feed tab)
	 */
	public long getFeedItemId() {
		
		// Preferences are read only while the cached value is INITIAL_ID. A stored -1 is therefore
		// read again on every call.
		if (feedItemId == INITIAL_ID) {
			SharedPreferences settings = context
			    .getSharedPreferences(SHARED_PREFERENCES_DASHBOARD_CONTROLLER_FILENAME, Context.MODE_PRIVATE);
			feedItemId = settings.getLong(FEED_ITEM_ID, INITIAL_ID);
		}
		return feedItemId;
	}
	
	/**
	 * Setter of the user popular item id
	 * 
	 * @param mediaId -  the id of item that the user sees in his popular tab.
	 */
	public void setPopularItemId(long mediaId) {
		SharedPreferences settings = context
		    .getSharedPreferences(SHARED_PREFERENCES_DASHBOARD_CONTROLLER_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(POPULAR_ITEM_ID, mediaId);
		editor.commit();
		popularItemId = mediaId;
	}
	
	/**
	 * Getter of the user popular item id
	 * @return the popular item id (the item that appears in the user's popular tab)
	 */
	public long getPopularItemId() {
		// Same lazy load as the feed id: a value the server returned earlier is shown before any
		// new fetch completes.
		if (popularItemId == INITIAL_ID) {
			SharedPreferences settings = context
			    .getSharedPreferences(SHARED_PREFERENCES_DASHBOARD_CONTROLLER_FILENAME, Context.MODE_PRIVATE);
			popularItemId = settings.getLong(POPULAR_ITEM_ID, INITIAL_ID);
		}
		return popularItemId;
	}
	
	/**
	 * This will reset all items id, incase needed due updating behavior.
	 */
	public void resetItems() {
		SharedPreferences settings = context
		    .getSharedPreferences(SHARED_PREFERENCES_DASHBOARD_CONTROLLER_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Writes INITIAL_ID instead of removing the keys, so both getters return -1 afterwards.
		editor.putLong(POPULAR_ITEM_ID, INITIAL_ID);
		editor.putLong(FEED_ITEM_ID, INITIAL_ID);
		editor.commit();
		popularItemId = INITIAL_ID;
		feedItemId = INITIAL_ID;
	}
}
