/*
 * Retries push registration on every broadcast it receives; NotificationsController attempts it
 * only when the user is logged in and a network is connected.
 */
package com.priberio.data.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationsController notificationsController = new NotificationsController(context);
		notificationsController.tryToRegisterToC2dmForTheFirstTime();
	}
}
