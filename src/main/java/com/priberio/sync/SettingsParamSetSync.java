/*
 * Syncs settings param sets. Stored sets are loaded by id through DaoQueries, any push or social
 * notification settings id left at 0 on an incoming set is copied from the stored set, and batches
 * are written through the param-set DAO. These two ids are the only fields merged, so a param set
 * can arrive without its settings links and still keep them.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioSettingsParamSet;

import java.util.List;

public final class SettingsParamSetSync extends AbstractEntitySync
{
	/**
	 * Takes the push and social notification settings ids from the stored param set only where the
	 * new one is 0, so ids already linked stay unchanged.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 newEntity, BaseEntity2 existingEntity) {
		PriberioSettingsParamSet newSettingsParamSet = (PriberioSettingsParamSet)newEntity;
		PriberioSettingsParamSet existingSettingsParamSet = (PriberioSettingsParamSet)existingEntity;
		if (newSettingsParamSet.getPriberioSettingsSettingsToPushNotificationsId() == 0) {
			newSettingsParamSet.setPriberioSettingsSettingsToPushNotificationsId(existingSettingsParamSet.getPriberioSettingsSettingsToPushNotificationsId());
		}
		// Example: a new push id of 0 and social id of 3, against stored 1 and 2, gives push 1 and
		// social 3.
		if (newSettingsParamSet.getPriberioSettingsSettingsToSocialNotificationsId() == 0) {
			newSettingsParamSet.setPriberioSettingsSettingsToSocialNotificationsId(existingSettingsParamSet.getPriberioSettingsSettingsToSocialNotificationsId());
		}
	}

	@Override
	protected final List loadExisting(List idsToLoad) {
		return DaoQueries.getInstance().getSettingsParamSets(idsToLoad);
	}

	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getSettingsParamSetDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getSettingsParamSetDao().updateInTx(existingEntities);
	}
}
