package com.priberio.carrierbranding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver that listens to the device boot, and checks for a new/updated carrier icon.
 * 
 */
public class BootCompleterBroadcastReciver extends BroadcastReceiver {

	/**
	 * Runs on boot. The refresh re-checks every screen's icon against the current configuration.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Update icons
		BrandingManager.getInstance().refresh();
	}

}
