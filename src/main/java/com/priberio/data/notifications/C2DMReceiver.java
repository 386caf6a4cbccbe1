/*
 * Receiver callbacks for the push service. A non-empty registration id is handed to
 * NotificationsController to send to the server. Message intents that carry a payload extra are
 * passed on for parsing and display. Errors are only logged.
 */
package com.priberio.data.notifications;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class C2DMReceiver extends C2DMBaseReceiver{

	public C2DMReceiver() {
		// The sender id constant lives in NotificationsController, so both classes read the same
		// value.
		super(NotificationsController.C2DM_SENDER_ID);
	}

	/**
	 * Called after successful registration with C2DM servers.
	 */
	@Override
	public void onRegistrered(Context context, String registrationId) {
		//send registrationId to the server
		
		if (registrationId != null && !TextUtils.isEmpty(registrationId)){
			// A fresh controller is built per callback; it keeps nothing between calls except what
			// it writes to preferences.
			NotificationsController notificationsController = new NotificationsController(context);
			notificationsController.sendRegistrationIdToTheServer(registrationId);
		}
	}

	@Override
	public void onUnregistered(Context context) {
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.w("DEBUG", "C2DMReceiver-onError:" + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String payload = intent.getStringExtra(NotificationsController.C2DM_PAYLOAD_KEY);

		// Intents without the payload extra are ignored, and no notification is shown for them.
		if (payload != null){
			NotificationsController notificationsController = new NotificationsController(context);
			notificationsController.handleNewPushNotification(payload);
		}
	}
}
