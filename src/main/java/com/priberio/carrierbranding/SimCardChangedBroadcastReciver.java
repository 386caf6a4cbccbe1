package com.priberio.carrierbranding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A broadcast receiver that listens to the SIM card changed event.
 * 
 */
public class SimCardChangedBroadcastReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Only the LOADED state triggers a refresh. Any other state, or missing extras, ends
			// without refreshing.
			String state = intent.getExtras().getString("ss");
			if ("LOADED".equals(state)) {
				// Update icons
				BrandingManager.getInstance().refresh();
			}
		}
		catch (Exception e) {
			Log.e("SimCardChangedBroadcastReciver", new StringBuilder("Exception + ").append(e.toString()).toString(), e);
		}
	}

}
