/*
 * Settings page whose only customization is the main settings layout.
 */
package com.priberio.ui.settings;

import com.priberio.R;

public class SettingsFragment2 extends BaseSettingsScreen {
	

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_settings_screen;
	}

	

}
