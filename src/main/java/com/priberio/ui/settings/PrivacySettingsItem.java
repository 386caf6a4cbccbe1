/*
 * Pairs a privacy setting key with its on/off flag and the screen that created it.
 */
package com.priberio.ui.settings;

final class PrivacySettingsItem {
	final PrivacySettingsScreen screen;
	String key;
	boolean enabled;

	public PrivacySettingsItem(PrivacySettingsScreen screen, String key, boolean enabled){
		this.screen = screen;
		this.key = key;
		this.enabled = enabled;
	}
}
