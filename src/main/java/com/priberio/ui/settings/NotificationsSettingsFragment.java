/*
 * Notifications settings page that refreshes its screen's listener each time tabs are set up.
 */
package com.priberio.ui.settings;

import com.priberio.R;

public class NotificationsSettingsFragment extends BaseSettingsScreen {

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_notifications_settings_screen;
	}
	
	 @Override
	 public void setupTabs(){
		 ((NotificationsSettingsScreen)rootView).getListener().refresh();
		 super.setupTabs();
	 }

}
