package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioSettingsParamSet;

import java.util.List;

public final class SettingsParamSetSync extends AbstractEntitySync
{
	/**
	 * Takes the push and social notification settings ids from the new param set only where the
	 * old one is 0, so ids already linked stay unchanged.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 oldEntity, BaseEntity2 newEntity) {
		PriberioSettingsParamSet oldSettingsParamSet = (PriberioSettingsParamSet)oldEntity;
		PriberioSettingsParamSet newSettingsParamSet = (PriberioSettingsParamSet)newEntity;
		if (oldSettingsParamSet.getPriberioSettingsSettingsToPushNotificationsId() == 0) {
			oldSettingsParamSet.setPriberioSettingsSettingsToPushNotificationsId(newSettingsParamSet.getPriberioSettingsSettingsToPushNotificationsId());
		}
		if (oldSettingsParamSet.getPriberioSettingsSettingsToSocialNotificationsId() == 0) {
			oldSettingsParamSet.setPriberioSettingsSettingsToSocialNotificationsId(newSettingsParamSet.getPriberioSettingsSettingsToSocialNotificationsId());
		}
	}

	@Override
	protected final List loadExisting(List langEntities) {
		return DaoQueries.getInstance().getSettingsParamSets(langEntities);
	}

	/**
	 * Inserts in one transaction, replacing any row with the same key.
	 */
	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getSettingsParamSetDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getSettingsParamSetDao().updateInTx(existingEntities);
	}
}
