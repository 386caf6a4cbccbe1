/*
 * Holds one named setting with a display text and an optional Boolean value, linked by two long
 * ids to push and social notification records. It is built either from a JSON object or from
 * stored column values. getChangedColumns reports which columns currently hold data.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.base.BaseEntity2;

public class PriberioSettingsParamSet extends BaseEntity2 {

	private String name;
	private String text;
	private Boolean value;
	private long PriberioSettingsSettingsToPushNotificationsId;
	private long PriberioSettingsSettingsToSocialNotificationsId;

	public PriberioSettingsParamSet() {
		super();
	}

	public PriberioSettingsParamSet(JsonObjectWrapper jData, String name, long tree) {
		// The tree argument becomes the row id, and both link ids keep their default of 0.
		this.id = tree;
		this.name = name;
		this.text = jData.optString("text");
		this.value = jData.getBooleanOrNull("value");
		updateTimers();
	}
	
	public PriberioSettingsParamSet(Long id, String name, String text, Boolean value,
			long PriberioSettingsSettingsToPushNotificationsId,
			long PriberioSettingsSettingsToSocialNotificationsId) {
		super();
		this.id = id;
		this.name = name;
		this.text = text;
		this.value = value;
		this.PriberioSettingsSettingsToPushNotificationsId = PriberioSettingsSettingsToPushNotificationsId;
		this.PriberioSettingsSettingsToSocialNotificationsId = PriberioSettingsSettingsToSocialNotificationsId;
	}

	public PriberioSettingsParamSet(Long id) {
		this.id = id;
	}
	
	@Override
	public String[] getChangedColumns() {
		String[] arr;

		// Counts the present columns first, then fills the array in the same order with the same
		// tests, so both passes must change together. For id 7, name "push", empty text and a null
		// value, the result is _id, NAME and the two link columns, length 4.
		int arrLength = 0;

		int index = 0;

		if (this.id != null && this.id > 0) {
			arrLength++;
		}

		if (!TextUtils.isEmpty(this.name)) {
			arrLength++;
		}

		if (!TextUtils.isEmpty(this.text)) {
			arrLength++;
		}
		
		if (this.value != null ) {
			arrLength++;
		}
		
		// Both link columns are always included, even when their ids are 0.
		arrLength++; // PriberioSettingsSettingsToPushNotificationsId
		arrLength++; // PriberioSettingsSettingsToSocialNotificationsId
		arr = new String[arrLength];
		
		if (this.id != null && this.id > 0) {
			arr[index++] = "_id";
		}

		if (!TextUtils.isEmpty(this.name)) {
			arr[index++] = "NAME";
		}

		if (!TextUtils.isEmpty(this.text)) {
			arr[index++] = "TEXT";
		}
		
		if (this.value != null ) {
			arr[index++] = "VALUE";
		}
		
		arr[index++] = "PRIBERIO_SETTINGS_SETTINGS_TO_PUSH_NOTIFICATIONS_ID";
		arr[index++] = "PRIBERIO_SETTINGS_SETTINGS_TO_SOCIAL_NOTIFICATIONS_ID";
		
		return arr;
	}

	@Override
	public Long getId() {
		// A null id is reported as 0, the value that getChangedColumns treats as absent.
		return id==null? 0: id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name==null? "": name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text==null? "": text;
	}

	public void setText(String text) {
		this.text = text;
	}

    /**
     * Returns null when no value was set; value() below maps that case to false.
     */
    public Boolean getValue() {
		return value;
	}

    public boolean value() {
		return value==null? false: value;
	}

    public void setValue(Boolean value) {
		this.value = value;
	}

    public long getPriberioSettingsSettingsToPushNotificationsId() {
        return PriberioSettingsSettingsToPushNotificationsId;
    }

    public void setPriberioSettingsSettingsToPushNotificationsId(long PriberioSettingsSettingsToPushNotificationsId) {
        this.PriberioSettingsSettingsToPushNotificationsId = PriberioSettingsSettingsToPushNotificationsId;
    }

    public long getPriberioSettingsSettingsToSocialNotificationsId() {
        return PriberioSettingsSettingsToSocialNotificationsId;
    }

    public void setPriberioSettingsSettingsToSocialNotificationsId(long PriberioSettingsSettingsToSocialNotificationsId) {
        this.PriberioSettingsSettingsToSocialNotificationsId = PriberioSettingsSettingsToSocialNotificationsId;
    }
}
