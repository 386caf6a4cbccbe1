/*
 * Keeps a one-shot boolean in shared preferences: the broadcast receiver sets it, and
 * isFirstLaunch reports it and then clears it.
 */
package com.priberio.installationtracking.mobliown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priberio.global.GlobalContext;

public class PriberioInstallationTracker extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Sets the flag that isFirstLaunch reads; each broadcast arms it again.
		GlobalContext.getSharedPreferences("PriberioInstallationTracker").edit().putBoolean("is_first_login_after_install", true).apply();
	}

	/**
	 * Returns true at most once per broadcast; if no broadcast has arrived, the default false is
	 * returned.
	 */
	public static boolean isFirstLaunch() {
		boolean isConsumedFirstLoginAfterInstall = GlobalContext.getSharedPreferences("PriberioInstallationTracker").getBoolean("is_first_login_after_install", false);
		// Writes only when the flag was set, so a false read leaves preferences untouched.
		if (isConsumedFirstLoginAfterInstall) {
			GlobalContext.getSharedPreferences("PriberioInstallationTracker").edit().putBoolean("is_first_login_after_install", false).apply();
		}
		return isConsumedFirstLoginAfterInstall;
	}
}
