package com.priberio.notificationsmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.session.UserSession;
import com.priberio.ui.fragmenttabs.MainTabActivity;

import java.util.Locale;

/**
 * PushEventsIntentReceiver.java
 * This class receives all push events intents and shows a notification for them.
 */
public class PushEventsIntentReceiver extends BroadcastReceiver {

	/**
	 * Hash of the last posted content. It is static, so it is shared by all receiver instances for
	 * the life of the process.
	 */
	private static int lastHash = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle extras = null;
		try{
			extras = intent.getExtras();
			
			GoogleCloudMessaging.getInstance(context);
			
			String messageType = getMessageType(intent);
			
			boolean is_live = extras.containsKey("is_live");
			boolean is_Logged_In = UserSession.getInstance().isLoggedIn();
			boolean is_app_active = !GlobalContext.getReady();
			boolean is_push_enabled = PushRegistrar.getInstance().isPushEnabled();
			boolean is_gcm_msg = "gcm".equals(messageType);
			
			// A notification is posted only when all four checks hold. A null messageType never
			// equals "gcm".
			if (is_Logged_In && is_push_enabled && is_app_active && is_gcm_msg) {

				Intent intentTmp = new Intent(Intent.ACTION_MAIN);
				
				intentTmp.setClass(context, MainTabActivity.class);
				intentTmp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String msg = extras.getString("alert");
				
				String subjectName = extras.getString("subject_type");
				String subjectId = extras.getString("subject_id");

				// The url extra wins. sys_url is read only when url is absent.
				String url = extras.getString("url");
				if( url == null )
					url = intent.getStringExtra("sys_url");
			
				if( url != null ) {
					intentTmp.putExtra("url", url);
				}
			
				// Never null: a missing, empty or unknown subject_type becomes
				// GO_TO_NOTIFICATIONS_PAGE.
				PushSubjectType subjectType = parseSubjectType(subjectName);
				intentTmp.putExtra("push_notification_subject_name", subjectType.name());

				// A missing or non-numeric subject_id throws NumberFormatException here. It is
				// logged, the id extra is left out and the notification is still posted.
				try {
					Long subjectIdLong = Long.valueOf(subjectId);
					intentTmp.putExtra("push_notification_subject_id", subjectIdLong);
				} catch (NumberFormatException exc) {
					ErrorLogger.logError("PushEventsIntentReceiver", "Retrieved push notification with invalid (non-numeric) subject_id : " + subjectId);
				}

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				
				// Each push gets its own request code, so PendingIntents for different pushes do
				// not reuse each other's extras. Android 12 and later require the mutability flag.
				int pendingIntentID = intent.hashCode();
				PendingIntent contentIntent = PendingIntent.getActivity(context, pendingIntentID, intentTmp, PendingIntent.FLAG_IMMUTABLE);
				
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).
						setSmallIcon(R.drawable.app_icon).
						setLargeIcon( BitmapFactory.decodeResource(context.getResources() , R.drawable.app_icon)).
						setContentTitle( context.getString(R.string.app_name)).
						setContentText( msg ).
						setTicker(msg).
						setAutoCancel(true).
						setDefaults(Notification.DEFAULT_ALL);

				mBuilder.setContentIntent(contentIntent);
				// Inbox messages share one notification slot and all other types share another. A
				// new push replaces the earlier one in the same group.
				int notificationID = subjectType == PushSubjectType.INBOX_MESSAGE ? 1980 : 1984;
				
				StringBuilder sb = new StringBuilder();
				// Null parts are appended as the text "null". The resulting hash identifies the
				// content for duplicate suppression.
				sb.append( subjectName ).append( subjectId ).append( msg ).append( url );
				int hash = sb.toString().hashCode();
				
				
				if( lastHash != hash ){ // Post only different content
					lastHash = hash;
					mNotificationManager.notify(notificationID, mBuilder.build());
				}
			}
		}catch(Exception exc){
			// Any failure, including null extras, is logged and the push is dropped.
			ErrorLogger.logError("PushEventsIntentReceiver", "Error processing push notification : " + exc.getMessage(), exc);
		}
	}//on receive
	private static PushSubjectType parseSubjectType(String subjectName) {
		PushSubjectType subjectType = PushSubjectType.GO_TO_NOTIFICATIONS_PAGE;
		
		if (!TextUtils.isEmpty(subjectName)) {
			try {
				// Upper-casing with Locale.ENGLISH makes the enum lookup independent of the device
				// locale.
				subjectType = PushSubjectType.valueOf(subjectName.toUpperCase(Locale.ENGLISH));
			} catch (Exception e) {
				ErrorLogger.logError("PushEventsIntentReceiver", "Unsupported push notification \"subject_type\" received : " + subjectName, e);
			}
		}
		return subjectType;
	}
	
	/**
	 * Determine the type of message received from GCM. This helps for handling 
	 * various types of messages once they are received.
	 */
	private static String getMessageType(Intent intent){
		String messageType = null;
		// Only RECEIVE broadcasts yield a type. Any other action returns null.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			// C2DM messages will have the "message type" extra if they are a 
			// special message, otherwise they will be standard GCM messages
			String c2dmMessageType = intent.getStringExtra("message_type");
			if (c2dmMessageType != null) {
				messageType = c2dmMessageType;
			} else {
				// Treat the C2DM message the same as a GCM message
				messageType = "gcm";
			}
		}
		return messageType;
	}
}
