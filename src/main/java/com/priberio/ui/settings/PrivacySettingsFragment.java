/*
 * Settings page that only supplies the privacy layout to its base.
 */
package com.priberio.ui.settings;

import com.priberio.R;

public class PrivacySettingsFragment extends BaseSettingsScreen {

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_privacy_settings_screen;
	}

}
