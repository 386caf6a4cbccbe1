/*
 * A single shared instance records the user's path through the app as a list of Screen entries,
 * and it also starts the Android activity for each entry. Moving forward goes through
 * showNewScreen, which pushes a Screen and then calls showActivity. showActivity maps the type
 * code to an activity class, fills the extras, logs a Flurry event and starts the activity with
 * CLEAR_TOP. After that the calling activity is finished. Moving back goes through
 * showPreviousScreen, which reopens the entry below the top with its saved extras, pops the top
 * and finishes the caller. Every activity reads and writes the same stack through getInstance.
 */
package com.priberio.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.priberio.R;
import com.priberio.screen.AroundMeScreen;
import com.priberio.screen.ChannelScreen;
import com.priberio.screen.LiveScreen;
import com.priberio.screen.LoginScreen;
import com.priberio.screen.NotificationsScreen;
import com.priberio.screen.PlaceScreen;
import com.priberio.screen.SearchScreen;
import com.priberio.screen.UserLoggedInScreen;
import com.priberio.screen.UserScreen;
import com.priberio.screen.dashboard.DashBoardScreen;
import com.priberio.screen.feedscreen.FeedScreen;
import com.priberio.screen.mediascreen.LoversScreen;
import com.priberio.screen.mediascreen.MediaScreen;
import com.priberio.screen.popular.PopularScreen;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScreenStack {
	
	/**
	 * getCurrentScreen returns this code when the stack is empty, and no showActivity case matches
	 * it.
	 */
	public static final int ANYNAMOUS_SCREEN = 200;
	
	public static final int SCREEN_NETWORK_ERROR = 100;
	/**
	 * These are type codes stored in Screen.screenType; showActivity switches on them to choose
	 * the activity class.
	 */
	public static final int SCREEN_USER = 1;
	public static final int SCREEN_CHANNEL = 2;
	public static final int SCREEN_MEDIA_SCREEN = 3;
	public static final int SCREEN_DASHBOARD = 4;
	public static final int SCREEN_LIVE = 5;
	public static final int SCREEN_FEED = 6;
	public static final int SCREEN_AROUND_ME = 7;
	public static final int SCREEN_EXPLORE = 8;
	public static final int SCREEN_SEARCH = 9;
	public static final int SCREEN_NOTIFICATIONS = 10;
	public static final int SCREEN_SETTINGS = 11;
	public static final int SCREEN_POPULAR = 12;
	public static final int SCREEN_FAVORITES = 13;
	public static final int SCREEN_CHANNEL_NEAR_ME = 14;
	public static final int SCREEN_SEARCH_MEDIAS = 15;
	public static final int SCREEN_SHOW_TO = 16;
	public static final int SCREEN_WATCHERS_OF_USERS = 17;
	public static final int SCREEN_SUGGESTIONS = 18;
	public static final int SCREEN_PLACE = 19;
	/**
	 * This has the same value as SCREEN_PLACE, so both codes reach the PlaceScreen case in
	 * showActivity.
	 */
	public static final int SCREEN_PLACE_NEAR_ME = 19;
	public static final int SCREEN_EDIT_PROFILE = 20;
	public static final int SCREEN_LOGIN = 21;
	public static final int SCREEN_FULL_SCREEN = 22;
	public static final int SCREEN_WATCHED_PEOPLE_MEDIAS_SCREEN = 23;
	public static final int SCREEN_REARRANGE_CHANNELS = 24;
	public static final int SCREEN_POST_COMMENT = 25;
	public static final int SCREEN_POPULAR_POPULAR_MEDIAS = 26;
	public static final int SCREEN_POPULAR_FEATURED_MEDIAS = 27;
	public static final int SCREEN_LIVE_WIDGET = 28;
	public static final int SCREEN_SHARE_ON_SOCIAL_NETWORK = 29;
	public static final int SCREEN_SINGLE_MEDIA_SCREEN = 30;
	public static final int SCREEN_LOVERS = 31;
	
	/**
	 * Created lazily by getInstance; every caller shares this one object and its stack.
	 */
	private static ScreenStack INSTANCE = null;
	/**
	 * Navigation history with the oldest entry at index 0; the last entry is the screen currently
	 * shown.
	 */
	private Stack screenStack = new Stack();
	
	private ScreenStack() {
	}
	
	public Stack getScreenStack() {
		return screenStack;
	}
	
	/**
	 * Creates the instance on the first call; the null check takes no lock.
	 */
	public static ScreenStack getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ScreenStack();
		}
		return INSTANCE;
	}
	
	/**
	 * The toast is posted through the caller's handler, so it shows on that handler's thread even
	 * when the network work runs elsewhere.
	 */
	public void showNetworkErrorToastMessage(Handler handler, final Activity activity) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(activity, R.string.text_connection_error, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Uses runOnUiThread so background code can call this; the message is given as a string
	 * resource id.
	 */
	public void showToastMessage(final Activity activity, final int stringResId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, stringResId, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void showDashboard(Activity activity) {
		showNewScreen(activity, ScreenStack.SCREEN_DASHBOARD);
	}
	
	public void showSearchScreen(Activity activity) {
		showNewScreen(activity, ScreenStack.SCREEN_SEARCH);
	}
	
	public void showSettings(Activity activity) {
		showNewScreen(activity, ScreenStack.SCREEN_SETTINGS);
	}
	
	public void showEditProfile(Activity activity) {
		showNewScreen(activity, ScreenStack.SCREEN_EDIT_PROFILE);
	}
	
	public void showNotificationsScreen(Activity activity) {
		showNewScreen(activity, ScreenStack.SCREEN_NOTIFICATIONS);
	}
	
	public void showFeedScreen(Activity activity) {
		showNewScreen(activity, ScreenStack.SCREEN_FEED);
	}
	
	public void showRearrangeScreen(Activity activity) {
		showNewScreen(activity, ScreenStack.SCREEN_REARRANGE_CHANNELS);
	}
	
	public void showFullScreen(Activity activity, Bundle bundle) {
		showNewScreen(activity, ScreenStack.SCREEN_FULL_SCREEN, bundle);
	}
	
	public void showLiveScreen(Activity activity) {
		showNewScreen(activity, ScreenStack.SCREEN_LIVE);
	}
	
	public void showPostCommentScreen(Activity activity, Bundle bundle) {
		showNewScreen(activity, ScreenStack.SCREEN_POST_COMMENT, bundle);
	}
	
	/**
	 * Packs the share choice and media id under "is_facebook" and "media_id" before the screen is
	 * opened.
	 */
	public void showShareOnSnScreen(Activity activity, boolean facebookShare, long mediaId) {
		Bundle bundle = new Bundle(); 
		bundle.putBoolean("is_facebook", facebookShare);
		bundle.putLong("media_id", mediaId);
		showNewScreen(activity, ScreenStack.SCREEN_SHARE_ON_SOCIAL_NETWORK, bundle);
	}
	
	public void showFollowedUsersMediasScreen(Activity activity) {
		showNewScreen(activity, ScreenStack.SCREEN_WATCHED_PEOPLE_MEDIAS_SCREEN);
	}
	
	public void showUserLoggedInScreen(Activity activity) {
		// Opens the user screen for the stored account id. showActivity picks UserLoggedInScreen
		// only when the session is logged in and this id matches.
		showNewScreen(activity, ScreenStack.SCREEN_USER, Long.valueOf(UserDetails.getInstance(activity.getApplicationContext()).getId()).longValue());
	}
	
	public void showLoginScreen(Activity activityToClose) {
		showNewScreen(activityToClose, ScreenStack.SCREEN_LOGIN);
	}
	
	/**
	 * This overload takes a non-activity Context, so it needs FLAG_ACTIVITY_NEW_TASK. It does not
	 * touch the stack and does not finish any activity.
	 */
	public void showLoginScreen(Context context) {
		Intent intent = new Intent(context, LoginScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Starts MediaScreen from outside an activity with list type 28, the SCREEN_LIVE_WIDGET code,
	 * and then pushes a matching entry so the stack top reflects it.
	 */
	public void showMediaScreenFromWidget(Context context, long mediaId) {		
		Intent intent = new Intent(context, MediaScreen.class);
		intent.putExtra("media_list_type", 28);
		intent.putExtra("object_id", mediaId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		
		// This Screen keeps a fresh empty Bundle, so reopening it later rebuilds the media extras
		// from its fields alone.
		Screen nextScreen = new Screen(ScreenStack.SCREEN_MEDIA_SCREEN, mediaId, 0, 28);
		addScreenToStack(nextScreen);
	}
	/**
	 * Uses the Navigation Stack to determine the previous screen and navigate to it
	 */
	public void showPreviousScreen(Activity currentActivity) {
		// The dashboard acts as the root: leaving it only finishes the activity, and the stack is
		// left unchanged.
		if (currentActivity instanceof DashBoardScreen) {
			currentActivity.finish();
			currentActivity.overridePendingTransition(getCommonInTransition(), getCommonOutTransition());
		}
		else {
			// Example: the stack is [Dashboard, Channel, User] while UserScreen is showing. This
			// call returns Channel, and ChannelScreen reopens with its saved extras and
			// to_refresh_list false. With fewer than two entries it returns a new dashboard entry.
			Screen previousScreen = this.screenStack.getPreviousScreen();
			// The return value is ignored, and the call does not change the stack.
			this.screenStack.getCurrentScreen();
			
			showActivity(previousScreen, currentActivity, previousScreen.extras, false);
	
			// The pop comes after the previous screen is started and removes the screen being
			// left. In the example above this leaves [Dashboard, Channel].
			screenStack.pop();
			closePreviousActivity(currentActivity);
		}
	}

	/**
	 * extras must not be null and is changed in place. The Screen holds the same Bundle, so keys
	 * written here persist and are sent again on back navigation.
	 */
	private void showActivity(Screen screenToShow, Activity currentActivity, Bundle extras, boolean toRefresh) {
		
		Class activity = null;
		
		// Forward navigation passes true here and back navigation passes false, so the target can
		// decide whether to reload its list.
		extras.putBoolean("to_refresh_list", toRefresh);
		
		switch (screenToShow.screenType) {
			case ScreenStack.SCREEN_CHANNEL:
				activity = com.priberio.screen.ChannelScreen.class;
				extras.putLong("channel_id", screenToShow.objectId);
				break;
			case ScreenStack.SCREEN_PLACE:
				activity = com.priberio.screen.PlaceScreen.class;
				extras.putLong("channel_id", screenToShow.objectId);
				break;
			case ScreenStack.SCREEN_DASHBOARD:
				activity = com.priberio.screen.dashboard.DashBoardScreen.class;
				break;
			case ScreenStack.SCREEN_POPULAR:
				activity = com.priberio.screen.popular.PopularScreen.class;
				break;
			case ScreenStack.SCREEN_FEED:
				activity = com.priberio.screen.feedscreen.FeedScreen.class;
				break;
			case ScreenStack.SCREEN_LIVE:
				activity = com.priberio.screen.LiveScreen.class;
				break;
			case ScreenStack.SCREEN_AROUND_ME:
				activity = com.priberio.screen.AroundMeScreen.class;
				break;
			case ScreenStack.SCREEN_FULL_SCREEN:
				activity = com.priberio.screen.FullScreen.class;
				break;
			case ScreenStack.SCREEN_SEARCH:
				activity = com.priberio.screen.SearchScreen.class;
				break;
			case ScreenStack.SCREEN_USER:
				// A user screen shows as the own-profile variant only when someone is logged in
				// and the target id equals the stored account id. Otherwise it uses UserScreen,
				// and both variants receive user_id.
				boolean userLoggedIn = UserSession.getInstance().isLoggedIn();
				boolean oneLoggedIn = userLoggedIn
						&& (screenToShow.objectId == Long.valueOf(UserDetails.getInstance(currentActivity.getApplicationContext()).getId()).longValue());
				
				if (oneLoggedIn)
					activity = com.priberio.screen.UserLoggedInScreen.class;
				else
					activity = com.priberio.screen.UserScreen.class;

				extras.putLong("user_id", screenToShow.objectId);
				break;
			case ScreenStack.SCREEN_NOTIFICATIONS:
				activity = com.priberio.screen.NotificationsScreen.class;
				break;
			case ScreenStack.SCREEN_SETTINGS:
				activity = com.priberio.screen.SettingsScreen.class;
				break;
			case ScreenStack.SCREEN_EDIT_PROFILE:
				activity = com.priberio.screen.EditUserScreen.class;
				break;
			case ScreenStack.SCREEN_MEDIA_SCREEN:
				activity = com.priberio.screen.mediascreen.MediaScreen.class;
				// The list position comes from the Screen, so a value updated by
				// refreshItemPositionForMediaScreen is restored when this screen is reopened by
				// going back.
				extras.putInt("media_index_inside_media_list", screenToShow.itemPosition);
				extras.putInt("media_list_type", screenToShow.mediaListType);
				extras.putLong("object_id", screenToShow.objectId);
				break;
			case ScreenStack.SCREEN_NETWORK_ERROR:
				activity = com.priberio.screen.NetworkErrorScreen.class;
				break;
			case ScreenStack.SCREEN_WATCHERS_OF_USERS:
				activity = com.priberio.screen.UserWatchersScreen.class;
				break;
			case ScreenStack.SCREEN_SUGGESTIONS:
				activity = com.priberio.screen.SuggestionsScreen.class;
				break;
			case ScreenStack.SCREEN_POST_COMMENT:
				activity = com.priberio.screen.PostCommentScreen.class;
				break;
			case ScreenStack.SCREEN_WATCHED_PEOPLE_MEDIAS_SCREEN:
				activity = com.priberio.screen.FollowedUsersMediasScreen.class;
				break;
			case ScreenStack.SCREEN_LOGIN:
				activity = com.priberio.screen.LoginScreen.class;
				break;
			case ScreenStack.SCREEN_SHARE_ON_SOCIAL_NETWORK:
				activity = com.priberio.screen.mediascreen.ShareOnSocialNetworkScreen.class;
				break;
			case ScreenStack.SCREEN_SHOW_TO:
				activity = com.priberio.screen.ShowToScreen.class;
				break;
			case ScreenStack.SCREEN_REARRANGE_CHANNELS:
				activity = com.priberio.screen.RearrangeChannelsScreen.class;
				break;
			case ScreenStack.SCREEN_LOVERS:
				activity = LoversScreen.class;
				break;
		}
		
		// The analytics event is sent before the activity starts.
		sendFlurryEventOnScreenOpening(activity);
		
		Intent i = new Intent(currentActivity, activity);
		i.putExtras(extras);
		// CLEAR_TOP: if the target activity already exists in the task, the activities above it
		// are cleared and it receives this intent instead of a new copy being created.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentActivity.startActivity(i);
		
		// Notifications slide up from the bottom, and going from Notifications to the dashboard
		// slides them back down. Every other change uses the shared fade/hold pair.
		if (screenToShow.screenType == ScreenStack.SCREEN_NOTIFICATIONS)
			currentActivity.overridePendingTransition(R.anim.move_from_bottom, R.anim.hold);
		else {
			if ((screenToShow.screenType == ScreenStack.SCREEN_DASHBOARD) && 
					(currentActivity instanceof NotificationsScreen))
				currentActivity.overridePendingTransition(R.anim.hold, R.anim.move_to_bottom);
			else
				currentActivity.overridePendingTransition(getCommonInTransition(), getCommonOutTransition());
		}
	}
	
	/**
	 * Compares the class's simple name, ignoring case, against nine known screens to choose an
	 * analytics label. Example: FeedScreen gives "my_feed", and any unlisted class gives
	 * "other_screen". The label is sent as "screen_name" on a Flurry "screen" event.
	 */
	private void sendFlurryEventOnScreenOpening(Class activityToOpen) {
		String activityName = activityToOpen.getSimpleName();
		String screenName = "other_screen";
		if (activityName.equalsIgnoreCase(UserLoggedInScreen.class.getSimpleName())) {
			screenName = "me";
		} else if (activityName.equalsIgnoreCase(FeedScreen.class.getSimpleName())) {
			screenName = "my_feed";
		} else if (activityName.equalsIgnoreCase(LiveScreen.class.getSimpleName())) {
			screenName = "live";
		} else if (activityName.equalsIgnoreCase(AroundMeScreen.class.getSimpleName())) {
			screenName = "around_me";
		} else if (activityName.equalsIgnoreCase(PopularScreen.class.getSimpleName())) {
			screenName = "popular";
		} else if (activityName.equalsIgnoreCase(SearchScreen.class.getSimpleName())) {
			screenName = "search";
		} else if (activityName.equalsIgnoreCase(UserScreen.class.getSimpleName())) {
			screenName = "user";
		} else if (activityName.equalsIgnoreCase(ChannelScreen.class.getSimpleName())) {
			screenName = "channel";
		} else if (activityName.equalsIgnoreCase(PlaceScreen.class.getSimpleName())) {
			screenName = "place";
		}
		
		Map<String, String> flurryMap = new HashMap<String, String>();
		flurryMap.put("screen_name", screenName);
		FlurryAgent.onEvent("screen", flurryMap);
	}

	/**
	 * showPreviousScreen and showActivity use this fade-in and the hold-out below as the default
	 * animation pair.
	 */
	public int getCommonInTransition() {
		return R.anim.fade;
	}
	
	public int getCommonOutTransition() {
		return R.anim.hold; 
	}
	
	/**
	 * Finishes the activity on its UI thread. runOnUiThread runs the code at once when already on
	 * that thread and posts it otherwise.
	 */
	private void closePreviousActivity(final Activity currentActivity) {		
		Runnable runnableClosePreviousActivity = new Runnable() {

			@Override
			public void run() {
				currentActivity.finish();
			}
		};

		currentActivity.runOnUiThread(runnableClosePreviousActivity);
	}
	
	/**
	 * Every other showNewScreen overload ends here, passing an empty Bundle and zeros for values
	 * it lacks. A null activity returns before anything is pushed. Otherwise the new entry is
	 * pushed, its activity starts with to_refresh_list true, and the caller is finished.
	 */
	public void showNewScreen(Activity currentActivity, int screenType, Bundle extras, int mediaListType, long objectId, int itemPosition) {
		if (currentActivity == null) return;
		
		// The constructor takes objectId and itemPosition before mediaListType, which is a
		// different order from this method's parameters.
		Screen nextScreen = new Screen(screenType, extras, objectId, itemPosition, mediaListType);
		addScreenToStack(nextScreen);
		
		showActivity(nextScreen, currentActivity, extras, true);
		
		closePreviousActivity(currentActivity);
	}
	
	public void showNewScreen(Activity currentActivity, int screenType, int mediaListType, long objectId, int itemPosition) {
		showNewScreen(currentActivity, screenType, new Bundle(), mediaListType, objectId, itemPosition);
	}
	
	public void showNewScreen(Activity currentActivity, int screenType, Bundle extras, long objectId, int itemPosition) {
		showNewScreen(currentActivity, screenType, extras, 0, objectId, itemPosition);
	}
	
	/**
	 * Used to open a screen & adds it to the stack, 
	 * the extras are used to pass something other than a channel/user id to the next screen
	 */
	public void showNewScreen(Activity currentActivity, int screenType, Bundle extras, long objectId) {
		showNewScreen(currentActivity, screenType, extras, objectId, 0);
	}
	
	/**
	 * Used to open a screen & adds it to the stack, 
	 * The objectId is used to indicate a channel/user id
	 */
	public void showNewScreen(Activity currentActivity, int screenType, long objectId) {
		showNewScreen(currentActivity, screenType, new Bundle(), objectId, 0);
	}
	
	/**
	 * Used to open a screen & adds it to the stack, without an object id or extras
	 */
	public void showNewScreen(Activity currentActivity, int screenType) {
		showNewScreen(currentActivity, screenType, new Bundle(), 0);
	}
	
	/**
	 * Used to open a screen & adds it to the stack, 
	 * the extras are used to pass something other than a channel/user id to the next screen
	 */
	public void showNewScreen(Activity currentActivity, int screenType, Bundle extras) {
		showNewScreen(currentActivity, screenType, extras, 0);
	}
	
	private void addScreenToStack(Screen nextScreen) {
		screenStack.push(nextScreen);
	}
	
	private void deleteLastScreenFromScreenStack() {
		screenStack.pop();
	}
	
	/**
	 * Used for keeping screen objects in the Stack
	 */
	public class Screen {
		/**
		 * Holds one of the SCREEN_ codes; showActivity switches on it.
		 */
		public int screenType;
		/**
		 * Holds a channel, place, user or media id, depending on screenType.
		 */
		public long objectId;
		public int itemPosition;
		public int mediaListType;
		/**
		 * Defaults to an empty Bundle so entries built without one still give showActivity a
		 * non-null bundle.
		 */
		public Bundle extras = new Bundle();
		
		public Screen(int screenType) {
			this.screenType = screenType;
		}
		
		public Screen(int screenType, long objectId) {
			this.screenType = screenType;
			this.objectId = objectId;
		}
		
		public Screen(int screenType, long objectId, int itemPosition) {
			this.screenType = screenType;
			this.objectId = objectId;
			this.itemPosition = itemPosition;
		}
		
		public Screen(int screenType, long objectId, int itemPosition, int mediaListType) {
			this.screenType = screenType;
			this.objectId = objectId;
			this.itemPosition = itemPosition;
			this.mediaListType = mediaListType;
		}
		
		public Screen(int screenType, Bundle extras) {
			this.screenType = screenType;
			this.extras = extras;
		}
		
		public Screen(int screenType, Bundle extras, long objectId, int itemPosition, int mediaListType) {
			this.screenType = screenType;
			this.objectId = objectId;
			this.itemPosition = itemPosition;
			this.mediaListType = mediaListType;
			this.extras = extras;
		}
		
	}

	/**
	 * A stack of Screens used to determine the previous screen to navigate to upon back press
	 *
	 */
	@SuppressWarnings("serial")
	public class Stack extends ArrayList<Screen> {
		
		/**
		 * Does nothing on an empty stack, so extra back presses cannot throw here.
		 */
		public void pop () {
			if (size() > 0) 
				remove(size() - 1);
		}
		
		public void push(Screen screen) {
			add(screen);
		}
		
		public Screen getPreviousScreen() {
			// Counts how many entries at the top are skipped: with 1, the result is the entry at
			// index size-2.
			int screenToLeave = 1;
			
			Screen nextLocation;
			try {
				// Example: with only [Dashboard], size 1 is below 2, so a new dashboard entry is
				// returned and the real entry stays in place.
				if (size() < (screenToLeave + 1)) {
					nextLocation = new Screen(ScreenStack.SCREEN_DASHBOARD);
				}
				else {
					nextLocation = get(size() - (screenToLeave + 1));				
				}
			} catch (Exception e) {
				nextLocation = new Screen(ScreenStack.SCREEN_DASHBOARD);
			}
			
			return nextLocation;
		}
		
		/**
		 * Returns the last entry itself, not a copy, so changes made through it update the stack.
		 */
		public Screen getCurrentScreen() {
			// if there is an error return anonymous location
			Screen currentLocation = new Screen(ScreenStack.ANYNAMOUS_SCREEN);
			
			try {
				if (size() > 0) 
					currentLocation = get(size() - 1);
			} catch (Exception e) { }
			
			return currentLocation;
		}
		
		public boolean isEmpty() {
			return super.isEmpty();
		}
	}
	
	/**
	 * Sets the top entry's list position so showActivity sends it when that screen is reopened. On
	 * an empty stack the value goes to a throwaway entry and is lost.
	 */
	public void refreshItemPositionForMediaScreen(int itemPosition) {
		screenStack.getCurrentScreen().itemPosition = itemPosition;
	}
	
}
