/*
 * Hosts the messages notification settings layout and hands the fragment arguments to the inflated
 * screen view.
 */
package com.priberio.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberio.R;

public class NotificationsMessagesSettingsFragment extends BaseSettingsScreen {

	@Override protected int getLayoutResId() {
		return R.layout.fragment_notifications_messages_settings_screen;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The layout root must be a NotificationsMessagesSettingsScreen; any other root throws
		// ClassCastException here.
		final NotificationsMessagesSettingsScreen screen = (NotificationsMessagesSettingsScreen) rootView;
		screen.restoreState(getArguments());
		return rootView;
	}

}
