/*
 * Lists either push-notification or social setting toggles, chosen by the
 * "notifications_settings_screen" int passed to restoreState. restoreState must run before the
 * other methods, because it sets container, settingsType, paramSets and the initialState snapshot.
 * A tap on a row button looks up the setting by the view's Long tag, flips both the view and the
 * setting's value, and hands the setting to settingsUpdater.insertOne. hasChanges compares the
 * stored values with the snapshot, applyPendingState writes the snapshot back through the DAO, and
 * syncMessagingSetting sends every name with a "1" or "0" value.
 */
package com.priberio.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.sync.SettingsParamSetSync;
import com.priberio.scheme.PriberioSettingsParamSet;

import java.util.List;

public class NotificationsMessagesSettingsScreen extends SettingsBaseLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * These are the values stored under "notifications_settings_screen";
	 * NotificationsSettingsScreen puts SETTINGS_TYPE_PUSH there.
	 */
	static final int SETTINGS_TYPE_PUSH = 1;
	static final int SETTINGS_TYPE_FACEBOOK = 2;
	private static final int ID_EDITTEXT = 101;

	private long selectedId;
	private PriberioSettingsParamSet selectedSetting;
	private List<PriberioSettingsParamSet> paramSets;
	private SettingsParamSetSync settingsUpdater = new SettingsParamSetSync();
	private SettingsParamArrays initialState;
	private ViewGroup container;
	private int settingsType;
	
	public NotificationsMessagesSettingsScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		contentView = (ScrollView) inflater.inflate(R.layout.push_settings_screen, null);
		addView(contentView);
	}

    private void handleClick(View v) {

		switch (v.getId()) {
		case ID_EDITTEXT:

			// The clicked view's tag must hold the setting's Long id. The id is kept in selectedId
			// and used to reload the setting from DaoQueries.
			selectedId = (Long)v.getTag();
			selectedSetting = DaoQueries.getInstance().getSettingsParamSet(selectedId);
			if (v.isSelected()) {
				v.setSelected(false);
				// When the lookup returns null, the view and its check image still flip, but no
				// value is set.
				if (selectedSetting != null) {
					selectedSetting.setValue(false);
				}
				ViewGroup parent = (ViewGroup) v.getParent();

				// The check image is found by android.R.id.checkbox inside the clicked view's own
				// parent, so each row updates only its own image.
				parent.findViewById(android.R.id.checkbox).setBackgroundResource(R.drawable.check_off);
			} else {
				v.setSelected(true);
				if (selectedSetting != null) {
					selectedSetting.setValue(true);
				}
				ViewGroup parent = (ViewGroup) v.getParent();
				parent.findViewById(android.R.id.checkbox).setBackgroundResource(R.drawable.check_on);
			}
			
			// Each tap triggers one insertOne call carrying the just-flipped setting.
			settingsUpdater.insertOne(selectedSetting, "updating notifications"); 
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {

		handleClick(v);
		return true;
	}

	// Methods:
	// -----------------------------------------------------------------------------------------------------------------

	@Override
	protected final void syncMessagingSetting() {
		// The list is reset and re-read before sending. For a settingsType that is neither value,
		// paramSets keeps whatever restoreState assigned.
		if (settingsType == SETTINGS_TYPE_FACEBOOK) {
			settings.resetSettingsToSocialSets();
			paramSets = settings.getSettingsToSocialSets();
		} else if (settingsType == SETTINGS_TYPE_PUSH) {
			settings.resetSettingsToPushNotifications();
			paramSets = settings.getSettingsToPushNotifications();
		}
		// The names and values arrays run in parallel by index. Example: settings a (off) and b
		// (on) give names [a, b] and values ["0", "1"].
		String[]names = new String[paramSets.size()];
		String[]values = new String[paramSets.size()];
		int i = 0;
		for (PriberioSettingsParamSet setting : paramSets) {
			names[i] = setting.getName();
			values[i] = setting.getValue() ? "1" : "0";
			i++;
		}
		sendSettingsUpdate(names, values, false);
	}

	// Implemented Methods:
	// -------------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		handleClick(v);
	}

	@Override
	protected final ViewGroup getButtonContainer() {
		return container;
	}

	@Override
	protected final void applyPendingState() {
		// Values are restored by position, so the lists must have the same order and length as
		// when initialState was taken. Every setting in the list is then written back in one
		// insertOrReplaceInTx call.
		List<PriberioSettingsParamSet> settings;
		if (settingsType == SETTINGS_TYPE_FACEBOOK) {
			settings = this.settings.getSettingsToSocialSets();
			
			int i = 0;
			for (PriberioSettingsParamSet setting : settings) {
				setting.setValue(initialState.values[i]);
				i++;
			}
		} else {
			settings = this.settings.getSettingsToPushNotifications();
			
			int i = 0;
			for (PriberioSettingsParamSet setting : settings) {
				setting.setValue(initialState.values[i]);
				i++;
			}
		}
		DataManager.getInstance().getSettingsParamSetDao().insertOrReplaceInTx(settings);
	}

	/**
	 * savedInstanceState must not be null. Without the key, settingsType stays at its current
	 * value (0 on a fresh screen) and paramSets keeps what it held.
	 */
	public final void restoreState(Bundle savedInstanceState) {

		container = (LinearLayout) findViewById(R.id.push_settings_push_notifications_container);
				
		// savedInstanceState must not be null. Without the key, settingsType stays at its current
		// value and paramSets keeps what it held.
		if (savedInstanceState.containsKey("notifications_settings_screen")) {
			settingsType = savedInstanceState.getInt("notifications_settings_screen");
			if (settingsType == SETTINGS_TYPE_FACEBOOK) {
				((TextView) findViewById(R.id.push_settings_notifications_container)).setText(R.string.push_settings_screen_facebook_title);
				paramSets = settings.getSettingsToSocialSets();
			} else if (settingsType == SETTINGS_TYPE_PUSH) {
				paramSets = settings.getSettingsToPushNotifications();
			}
		}
		// The snapshot is taken before the buttons are added, from the same paramSets the buttons
		// show.
		initialState = new SettingsParamArrays(this, paramSets);
		for (PriberioSettingsParamSet settingsParamSet : paramSets) {
			addPermissionButton(settingsParamSet);
		}
	}

	@Override
	protected final boolean hasChanges() {
		// Each branch resets the list, then compares it with initialState position by position,
		// returning true at the first difference. Example: snapshot [true, false] against current
		// [true, true] returns true at index 1. Any type other than SETTINGS_TYPE_PUSH uses the
		// social list.
		if (settingsType == SETTINGS_TYPE_PUSH) {
			settings.resetSettingsToPushNotifications();
			int i = 0;
			for (PriberioSettingsParamSet setting : settings.getSettingsToPushNotifications()) {
				if (initialState.values[i] != setting.getValue()) {
					return true;
				}
				i++;
			}
		} else {
			settings.resetSettingsToSocialSets();
			int i = 0;
			for (PriberioSettingsParamSet setting : settings.getSettingsToSocialSets()) {
				if (initialState.values[i] != setting.getValue()) {
					return true;
				}
				i++;
			}
		}
		return false;
	}
}
