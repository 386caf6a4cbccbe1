/*
 * Shows the most recent push notification, taken from the shared Data instance, either by opening
 * its target right away or through an accept and decline dialog. onCreate and onNewIntent only
 * store the intent, and onResume reads it each time the screen comes back, so a newer intent
 * decides the next pass. openNotification, used by the direct path and by accept, reports the view
 * to the server on a background thread and routes by entity type to a media, channel or user
 * screen.
 */
package com.priberio.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.data.Notification;
import com.priberio.data.ScreenStack;
import com.priberio.data.notifications.NotificationsController;
import com.priberio.request.NotifyServerAboutViewedNotification;

public class PushNotificationScreen extends FlurryStatisticsAndGoogleAnalyticsActivity {
	
	private Intent intent;
    private Notification latestPushNotification;
    
    /** The intent extra to know if to open the notification straight. */
	public static final String TO_OPEN_NOTIFICATION_STRAIGHT =
	        "to_open_notification_straight";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    intent = getIntent();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept so that the following onResume checks the newest intent's extra rather than the one
		// the activity was first created with.
		this.intent = intent;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		latestPushNotification = Data.getInstance(getApplicationContext()).getLatestPushNotification();
		
		boolean toOpenNotificationStraight = false;
		// The extra defaults to false when the intent or the key is absent, which leads to the
		// dialog or, with no notification, to finish.
		if (this.intent != null && this.intent.hasExtra(TO_OPEN_NOTIFICATION_STRAIGHT)) {
			toOpenNotificationStraight = this.intent.getExtras().getBoolean(TO_OPEN_NOTIFICATION_STRAIGHT);
		}
		
		if (toOpenNotificationStraight && latestPushNotification != null) {
			NotificationsController notificationsController = 
					new NotificationsController(getApplicationContext());
			openNotification();
			notificationsController.deleteNotificationFromStatusBar();
			
		} else if (latestPushNotification == null) {
			finish();
		} else {
	        setContentView(R.layout.push_notification_dialog);
	        
	        TextView notificationMessage = (TextView) findViewById(R.id.message);
	        
	        Button declineButton = (Button) findViewById(R.id.decline_button);
	        Button acceptButton = (Button) findViewById(R.id.accept_button);
	        
	        notificationMessage.setText(latestPushNotification.getText());
	        
	        declineButton.setOnClickListener(new View.OnClickListener() {
	        	@Override
				public void onClick(View v) {
	        		NotificationsController notificationsController = 
	        				new NotificationsController(getApplicationContext());
	        		notificationsController.deleteNotificationFromStatusBar();
	        		finish();
				}
			});
	        
	        acceptButton.setOnClickListener(new View.OnClickListener() {
	        	@Override
				public void onClick(View v) {
	        		NotificationsController notificationsController = 
	        				new NotificationsController(getApplicationContext());
	        		notificationsController.deleteNotificationFromStatusBar();
	        		// Checked again because the field is reloaded on every onResume and may be
	        		// null by the time the button is pressed.
	        		if (latestPushNotification == null) {
	        			finish();
	        		} else {
	        			openNotification();
	        		}
				}
			});
		}
	}

	private void openNotification() {
		// The server call runs off the UI thread so that navigation below does not wait for it.
		new Thread() {
			@Override
			public void run() {
				new NotifyServerAboutViewedNotification(getApplicationContext(),
						latestPushNotification.getId());
			}
		}.start();
		
		if (latestPushNotification.getPriberioEntity() == Notification.PriberioEntity.MEDIA) {
			// The media id goes through Data rather than as an extra, for the media screen to
			// read.
			Data.getInstance(getApplicationContext()).setNotificationMediaId(
					latestPushNotification.getEntityId());
			ScreenStack.getInstance().showNewScreen(this, ScreenStack.SCREEN_MEDIA_SCREEN, 10, 0L, 0);
		} else if (latestPushNotification.getPriberioEntity() == Notification.PriberioEntity.CHANNEL) {
			// Only the id is known from the notification, so the name is left empty and the type
			// is set to REGULAR before opening.
			Channel channelToOpen = new Channel(latestPushNotification.getEntityId(), "", 0);
			channelToOpen.setType(Channel.Type.REGULAR);
			Utils.openChannelScreen(this, channelToOpen);
		} else {
			ScreenStack.getInstance().showNewScreen(this, ScreenStack.SCREEN_USER,
					latestPushNotification.getEntityId());
		}
	}

}
