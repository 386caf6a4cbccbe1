/*
 * Settings page that only contributes the social plugins layout to its base class.
 */
package com.priberio.ui.settings;

import com.priberio.R;

public class SocialPluginsSettingsFragment extends BaseSettingsScreen {
	

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_social_plugins_settings_screen;
	}

}
