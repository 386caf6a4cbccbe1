/*
 * Central logic for push notifications. Receivers and screens create a short-lived instance around
 * a Context, and the state it keeps itself lives in one private SharedPreferences file holding the
 * two unread counters and the popup, sound and vibrate switches. An incoming payload is parsed
 * into a Notification, stored in Data, posted to the status bar under one fixed id and optionally
 * shown as a popup screen. Registration is gated on login and connectivity and delegated to
 * PushRegistrar.
 */
package com.priberio.data.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.Notification;
import com.priberio.notificationsmanager.PushRegistrar;
import com.priberio.request.GetNotifications;
import com.priberio.request.SaveDeviceTokenForNotifications;
import com.priberio.screen.PushNotificationScreen;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsController {
	public static final int NUMBER_CHUNKS_TO_DISPLAY_TO_USER_IN_PROGRESS_BAR_WHILE_UPLOADING=40;
	/**
	 * Per-instance cache of the stored count, where -1 means not yet read, so the getter loads it
	 * from preferences on first use. Callers build a fresh controller each time, so the cache
	 * lasts only for that instance.
	 */
	private int userNotificationsCounter = -1;
	/**
	 * Same lazy-cache rule as the user counter, applied to the system count.
	 */
	private int systemNotificationsCounter = -1;
	private static final int NEW_NOTIFICATIONS_COUNTER_DEFAULT_VALUE = -1;
	private Context context;

	private static final String USER_NOTIFICATIONS_COUNTER = "user_notifications_counter";
	private static final String SYSTEM_NOTIFICATIONS_COUNTER = "system_notifications_counter";
	/**
	 * One preferences file is shared by both counters and all three switches below.
	 */
	private static final String SHARED_PREFERENCES_NOTIFICATIONS_FILENAME = "notifications_counter";

	/**
	 * The same id is used to post and to cancel. Each new push therefore replaces the previous
	 * status-bar entry, and deleteNotificationFromStatusBar removes it.
	 */
	public static final int PRIBERIO_NOTIFICATIONS_ID = 1984;//don't change it!!!

	static final String C2DM_SENDER_ID = "push-sender@app.example";
	/**
	 * Intent extra key from which C2DMReceiver reads the JSON payload.
	 */
	static final String C2DM_PAYLOAD_KEY = "payload";


	/*SharedRreferences KEYS*/
	private static final String IS_POPUP_SHOWN_KEY = "is_popup_shown_key";
	private static final String IS_SOUND_ON_PUSH_KEY = "is_sound_on_push_key";
	private static final String IS_VIBRATE_ON_PUSH_KEY = "is_vibrate_on_push_key";

	public NotificationsController(Context context) {
		this.context = context;
	}

	public void getNewNotifications(){
		try{
			// Any exception here is caught and dropped, including a NumberFormatException from
			// Long.valueOf when the stored id is not numeric, and the caller gets no signal that
			// no request was made.
			new GetNotifications(context, Long.valueOf(UserDetails.getInstance(context).getId()));
		}
		catch(Exception e)
		{

		}
	}

	public int getUserNotificationsCounter(){
		// -1 marks the cache as unread; a key absent from the file reads as 0.
		if (this.userNotificationsCounter == NEW_NOTIFICATIONS_COUNTER_DEFAULT_VALUE){
			SharedPreferences prefs = context.getSharedPreferences (SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE);
			this.userNotificationsCounter = prefs.getInt(USER_NOTIFICATIONS_COUNTER,0);
		}
		return this.userNotificationsCounter;
	}

	public void setUserNotificationsCounter(int newValue){
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(USER_NOTIFICATIONS_COUNTER, newValue);

		// commit writes synchronously before the cache is updated, so a later fresh instance reads
		// the new value.
		editor.commit();
		this.userNotificationsCounter = newValue;
	}

	public int getSystemNotificationsCounter(){
		if (this.systemNotificationsCounter == NEW_NOTIFICATIONS_COUNTER_DEFAULT_VALUE){
			SharedPreferences prefs = context.getSharedPreferences (SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE);
			this.systemNotificationsCounter = prefs.getInt(SYSTEM_NOTIFICATIONS_COUNTER,0);
		}
		return this.systemNotificationsCounter;
	}

	public void setSystemNotificationsCounter(int newValue){
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(SYSTEM_NOTIFICATIONS_COUNTER, newValue);

		editor.commit();
		this.systemNotificationsCounter = newValue;
	}

	public void sendRegistrationIdToTheServer(final String registrationId){
		// The request is constructed on a new thread so that the receiver callback calling this
		// returns at once. Nothing waits for or checks the outcome.
		Thread t = new Thread(){
			public void run(){
				new SaveDeviceTokenForNotifications(context, registrationId);
			}
		};

		t.start();
	}

	public void registerToGooglePushServers(){
		PushRegistrar.getInstance().registerIfNeeded(context);
	}

	public void tryToRegisterToC2dmForTheFirstTime(){
		//we make registration attempt when
		//user logged in
		//data connection established
		//not registered yet (PushRegistrar checks its stored id)
		boolean isUserLoggedIn = UserSession.getInstance().isLoggedIn();
		boolean isNetworkAvailable = isNetworkAvailable();

		// Both conditions must hold. ConnectivityReceiver calls this on each broadcast, so a
		// failed check just waits for the next one.
		if (isUserLoggedIn && isNetworkAvailable){
			registerToGooglePushServers();
		}
	}

	public void unregisterFromPushService(){
		// PushRegistrar clears the stored id too, so the next registration asks for a new one.
		PushRegistrar.getInstance().unregister();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network must exist and be connected.
		NetworkInfo mActiveNetwork = cm.getActiveNetworkInfo();
		if (mActiveNetwork != null && mActiveNetwork.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	public void handleNewPushNotification(String payload) {
		Notification newNotification = new Notification();
		int unreadNotificationsNumber = 0;
		// Any parse failure in this block returns before the counter, Data, the status bar or the
		// popup are touched, so a malformed payload changes nothing.
		try {
			JSONObject payloadJson = new JSONObject(payload);
			JSONObject notificationJson = payloadJson.getJSONObject("notification");

			String action = notificationJson.getString("action_type");
			newNotification.setAction(GetNotifications.parseResponseActionToEnumAction(action));

			newNotification.setId(notificationJson.getLong("id"));
			try{
				// The entity_type string is upper-cased to match an enum constant name. A missing
				// key, or a name with no matching constant, falls back to MEDIA.
				newNotification.setPriberioEntity(Notification.PriberioEntity.valueOf(
						notificationJson.getString("entity_type").toUpperCase()));
			} catch(Exception ex){
				newNotification.setPriberioEntity(Notification.PriberioEntity.MEDIA);
			}

			if (newNotification.getPriberioEntity() == Notification.PriberioEntity.MEDIA ||
					newNotification.getPriberioEntity() == Notification.PriberioEntity.CHANNEL){//direct notification:
				newNotification.setEntityId(notificationJson.getLong("entity_id"));
			}
			else{//actors map notification: {id: xx;user_prefix: yyyy}
				// For other entities the id comes from the last element of actors: with actors
				// [{id:5},{id:9}] the entity id is 9. An empty array makes getJSONObject(-1)
				// throw, which aborts the whole notification.
				JSONArray actorsJsonArray = notificationJson.getJSONArray("actors");
				newNotification.setEntityId(actorsJsonArray.getJSONObject(actorsJsonArray.length()-1).getLong("id"));
			}

			newNotification.setText(notificationJson.getString("value"));

			// The badge overwrites the stored user counter rather than adding to it. For example,
			// badge 3 sets the counter to 3 whatever it was before.
			unreadNotificationsNumber = payloadJson.getInt("badge");
		} catch (Exception e) {
			return;
		}


		//save number of unreadNotifications into preferences
		setUserNotificationsCounter(unreadNotificationsNumber);

		//get object from the json and put it to the Data sigletonObject! (pending notification)
		Data.getInstance(context).setLatestPushNotification(newNotification);

		//show text in phone status bar
		showNotificationInStatusBar(newNotification.getText());

		//finally - show the pending notification popup
		if (isPopupShown()){
			Intent intent = new Intent(this.context, PushNotificationScreen.class);
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context
			// such as the one a receiver passes in.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

			context.startActivity(intent);
		}
	}

	private void showNotificationInStatusBar(CharSequence text) {

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence contentTitle = context.getResources().getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, PushNotificationScreen.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		// Only this intent carries the extra; the popup intent built in handleNewPushNotification
		// does not.
		notificationIntent.putExtra("to_open_notification_straight", true);
		// Request code 0 with an equal intent each time means the system hands back the same
		// PendingIntent on every post.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);


		long when = System.currentTimeMillis();

		android.app.Notification notify = new android.app.Notification(
				R.drawable.status_bar_icon,
				text, 
				when);


		// Sound and vibrate bits are OR-ed into defaults according to the stored switches, each on
		// unless turned off. Lights are always added.
		if (isSoundOnPush()){
			notify.defaults |= android.app.Notification.DEFAULT_SOUND;
		}
		if (isVibrateOnPush()){
			notify.defaults |= android.app.Notification.DEFAULT_VIBRATE;
		}
		notify.defaults |= android.app.Notification.DEFAULT_LIGHTS;


		notify.setLatestEventInfo(context, contentTitle, text, contentIntent);

		mNotificationManager.notify(PRIBERIO_NOTIFICATIONS_ID, notify);
	}

	public void deleteNotificationFromStatusBar(){
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(PRIBERIO_NOTIFICATIONS_ID);
	}


	public boolean isPopupShown(){
		// Defaults to true, so the popup appears until setPopupShown(false) has been committed.
		return context.getSharedPreferences (SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE).getBoolean(IS_POPUP_SHOWN_KEY, true);
	}

	public void setPopupShown(boolean isShown){
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(IS_POPUP_SHOWN_KEY, isShown);

		editor.commit();
	}

	public boolean isSoundOnPush(){
		// Defaults to true and is read on every status-bar post.
		return context.getSharedPreferences (SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE).getBoolean(IS_SOUND_ON_PUSH_KEY, true);
	}

	public void setSoundOnPush(boolean isSound){
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(IS_SOUND_ON_PUSH_KEY, isSound);

		editor.commit();
	}

	public boolean isVibrateOnPush(){
		// Defaults to true and is read on every status-bar post, like the sound switch.
		return context.getSharedPreferences (SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE).getBoolean(IS_VIBRATE_ON_PUSH_KEY, true);
	}

	public void setVibrateOnPush(boolean isVibrate){
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NOTIFICATIONS_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(IS_VIBRATE_ON_PUSH_KEY, isVibrate);

		editor.commit();
	}

	/**
	 * Writes zero for both counters to preferences and to the cache, so the next getters return 0
	 * without rereading the file.
	 */
	public void resetCounters() {
		this.setUserNotificationsCounter(0);
		this.setSystemNotificationsCounter(0);
	}

}
