/*
 * Mutable record of one notification source's push and email toggles, tied to the screen that owns
 * it; only the screen reference is fixed after construction.
 */
package com.priberio.ui.settings;

final class NotificationsSettingsState {
	final NotificationsSettingsScreen screen;
	boolean pushEnabled, emailEnabled;
	String sourceName, sourceValue;

	public NotificationsSettingsState(NotificationsSettingsScreen screen, boolean pushEnabled, boolean emailEnabled, String sourceName, String sourceValue){
		this.screen = screen;
		this.pushEnabled = pushEnabled;
		this.emailEnabled = emailEnabled;
		this.sourceName = sourceName;
		this.sourceValue = sourceValue;
	}
}
