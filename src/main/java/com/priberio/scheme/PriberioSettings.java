/*
 * Holds notification and privacy settings as a greenDAO entity, filled either field by field or
 * from a JSON object keyed by setting names. The JSON constructor resets a counter shared by all
 * instances, fixes the id at 1 and calls updateSettingsParams. That method empties both param-set
 * lists, deletes all stored param sets and rebuilds them from keys whose values carry a text
 * field, sorting them into push and social lists. Five scalar settings are then read from fixed
 * keys. The lists load lazily through the session, and delete, update and refresh need
 * __setDaoSession to have run first.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DataManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PriberioSettings extends BaseEntity2 {

	private static final String TAG = "PriberioSettings";

	/**
	 * Static, so it is shared by every instance. The JSON constructor resets it to 1, and each
	 * param set created in updateSettingsParams takes the current value and then increments it;
	 * three keys with text get 1, 2 and 3.
	 */
	private static int initialPushNotificationId = 1;

	private Boolean isSubscribed;
	private Boolean isSilentEnabled;
	private String silentFromTime;
	private String silentToTime;
	private String privacyPermission;

	private transient DaoSession daoSession;
	private transient PriberioSettingsDao myDao;

	private List<PriberioSettingsParamSet> settingsToPushNotifications;
	private List<PriberioSettingsParamSet> settingsToSocialSets;
	
	public void updateSettingsParams(JsonObjectWrapper jsonObject, List<PriberioSettingsParamSet> updatedPushNotificationsSettings, List<PriberioSettingsParamSet> updatedSocialSettings) {
		try {
			// The getters query the DAO when a list is null. Any exception from clearing or from
			// deleting all stored param sets is ignored and parsing continues.
			getSettingsToPushNotifications().clear();
			getSettingsToSocialSets().clear();
			DataManager.getInstance().getSettingsParamSetDao().deleteAll();
		} catch (Exception e) {
			// Do nothing.
		}
		
		Iterator<?> keys = jsonObject.keys();

		String key = null;
		JsonObjectWrapper currentObject = null;
		PriberioSettingsParamSet paramSet = null;
		
		try {
			while (keys.hasNext()) {
				key = keys.next().toString();
	
				currentObject = jsonObject.optObject(key);
	
				if (currentObject != null) {
					// Only objects with a text field become param sets; other keys are skipped and
					// do not advance the counter.
					if (currentObject.has("text")) {
						paramSet = new PriberioSettingsParamSet(currentObject, key, initialPushNotificationId);
	
						// privacy.social keys go to the social lists and notifications.push keys
						// to the push lists, each with this entity's id as owner. A key matching
						// neither still uses up a counter value but is stored nowhere.
						if (key.contains("privacy.social")) {
							settingsToSocialSets.add(paramSet);
							updatedSocialSettings.add(paramSet);
							paramSet.setPriberioSettingsSettingsToSocialNotificationsId(id);
						} else if (key.contains("notifications.push")) {
							settingsToPushNotifications.add(paramSet);
							updatedPushNotificationsSettings.add(paramSet);
							paramSet.setPriberioSettingsSettingsToPushNotificationsId(id);
						}
	
						initialPushNotificationId++;
					}
				}
			}
		} catch (Exception e) {
			// Do nothing.
		}
	}

	public PriberioSettings(JsonObjectWrapper jsonObject, List<PriberioSettingsParamSet> updatedPushNotificationsSettings, List<PriberioSettingsParamSet> updatedSocialSettings) {
		// The lists are created before updateSettingsParams so its getter calls find them non-null
		// and need no session. id is set to 1 first so the param sets receive it as their owner
		// id.
		initialPushNotificationId = 1;
		settingsToPushNotifications = new ArrayList<PriberioSettingsParamSet>();
		settingsToSocialSets = new ArrayList<PriberioSettingsParamSet>();

		id = 1l;

		try {		
			updateSettingsParams(jsonObject, updatedPushNotificationsSettings, updatedSocialSettings);
			
			// Each setting comes from the value field under a fixed key. An exception logs the
			// error and leaves the fields not yet read as null.
			isSubscribed = jsonObject.getObject("settings.notifications.mail.subscribe").getBooleanOrNull("value");
			isSilentEnabled = jsonObject.getObject("settings.notifications.silent.silent_enabled").getBooleanOrNull("value");
			silentFromTime = jsonObject.getObject("settings.notifications.silent.silent_from_time").optString("value");
			silentToTime = jsonObject.getObject("settings.notifications.silent.silent_to_time").optString("value");
			privacyPermission = jsonObject.getObject("settings.privacy.messaging").optString("value");
		} catch (Exception e) {
			ErrorLogger.logError(TAG, "Error occurs while parsing PriberioSettings with error message " + e.getMessage(), e);
		}
	}

	public PriberioSettings() {
	}

	public PriberioSettings(Long id) {
		this.id = id;
	}

	public PriberioSettings(Long id, Boolean isSubscribed,	Boolean isSilentEnabled, String silentFromTime, String silentToTime, String privacyPermission) {
		this.id = id;
		this.isSubscribed = isSubscribed;
		this.isSilentEnabled = isSilentEnabled;
		this.silentFromTime = silentFromTime;
		this.silentToTime = silentToTime;
		this.privacyPermission = privacyPermission;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// myDao follows the session, so it is null when detached, which makes delete, update and
		// refresh throw DaoException.
		myDao = daoSession != null ? daoSession.getPriberioSettingsDao() : null;
	}

	@Override
	public String[] getChangedColumns() {
		// The first pass counts the set columns to size the array and the second fills it, so both
		// must keep the same conditions in the same order. A null or non-positive id, a null
		// Boolean and a null or empty string count as unset. For example, id 1 with isSubscribed
		// true and nothing else set gives {"_id", "IS_SUBSCRIBED"}.
		int index = 0;
		int columnsCount = 0;

		if (id != null && id > 0) {
			columnsCount++;
		}

		if (isSubscribed != null) {
			columnsCount++;
		}

		if (isSilentEnabled != null) {
			columnsCount++;
		}

		if (!TextUtils.isEmpty(silentFromTime)) {
			columnsCount++;
		}

		if (!TextUtils.isEmpty(silentToTime)) {
			columnsCount++;
		}

		if (!TextUtils.isEmpty(privacyPermission)) {
			columnsCount++;
		}

		String allColumns[] = new String[columnsCount];

		if (id != null && id > 0) {
			allColumns[index++] = "_id";
		}

		if (isSubscribed != null) {
			allColumns[index++] = "IS_SUBSCRIBED";
		}

		if (isSilentEnabled != null) {
			allColumns[index++] = "IS_SILENT_ENABLED";
		}

		if (!TextUtils.isEmpty(silentFromTime)) {
			allColumns[index++] = "SILENT_FROM_TIME";
		}

		if (!TextUtils.isEmpty(silentToTime)) {
			allColumns[index++] = "SILENT_TO_TIME";
		}

		if (!TextUtils.isEmpty(privacyPermission)) {
			allColumns[index++] = "PRIVACY_PERMISSION";
		}

		return allColumns;
	}

	@Override
	public Long getId() {
		// Returns 0 in place of null, while getChangedColumns and the list queries read the id
		// field directly.
		return id == null ? 0l : id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getIsSubscribed() {
		return isSubscribed;
	}

	public boolean isSubscribed() {
		// Null maps to false, while getIsSubscribed keeps the null.
		return isSubscribed == null ? false : isSubscribed;
	}

	public void setIsSubscribed(Boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	public Boolean getIsSilentEnabled() {
		return isSilentEnabled;
	}

	public boolean isSilentEnabled() {
		return isSilentEnabled == null ? false : isSilentEnabled;
	}

	public void setIsSilentEnabled(Boolean isSilentEnabled) {
		this.isSilentEnabled = isSilentEnabled;
	}

	public String getSilentFromTime() {
		// Null maps to the empty string, which getChangedColumns also treats as unset.
		return silentFromTime == null ? "" : silentFromTime;
	}

	public void setSilentFromTime(String silentFromTime) {
		this.silentFromTime = silentFromTime;
	}

	public String getSilentToTime() {
		return silentToTime == null ? "" : silentToTime;
	}

	public void setSilentToTime(String silentToTime) {
		this.silentToTime = silentToTime;
	}

	public String getPrivacyPermission() {
		return privacyPermission == null ? "" : privacyPermission;
	}

	public void setPrivacyPermission(String privacyPermission) {
		this.privacyPermission = privacyPermission;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<PriberioSettingsParamSet> getSettingsToPushNotifications() {
		// The query runs outside the lock, and the result is stored only if no other thread stored
		// one first. Concurrent first calls may both query, but every caller then returns the
		// stored list.
		if (settingsToPushNotifications == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			
			List<PriberioSettingsParamSet> settingsToPushNotificationsNew = daoSession.getPriberioSettingsParamSetDao()._queryPriberioSettings_SettingsToPushNotifications(id);
			synchronized (this) {
				if (settingsToPushNotifications == null) {
					settingsToPushNotifications = settingsToPushNotificationsNew;
				}
			}
		}
		return settingsToPushNotifications;
	}

	/** Resets a to-many relationship, making the next get call to query for a new result list. */
	public synchronized void resetSettingsToPushNotifications() {
		// Uses the same lock as the store in the getter, so the next getter call queries again.
		settingsToPushNotifications = null;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<PriberioSettingsParamSet> getSettingsToSocialSets() {
		if (settingsToSocialSets == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			List<PriberioSettingsParamSet> settingsToSocialSetsNew = daoSession.getPriberioSettingsParamSetDao()._queryPriberioSettings_SettingsToSocialSets(id);
			synchronized (this) {
				if (settingsToSocialSets == null) {
					settingsToSocialSets = settingsToSocialSetsNew;
				}
			}
		}
		return settingsToSocialSets;
	}

	/** Resets a to-many relationship, making the next get call to query for a new result list. */
	public synchronized void resetSettingsToSocialSets() {
		settingsToSocialSets = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// Throws until __setDaoSession has given the entity a session, as for entities built by
		// these constructors.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

}
