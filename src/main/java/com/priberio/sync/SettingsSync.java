/*
 * Syncs the single stored settings row. Instead of querying by id, it loads whatever settings row
 * is stored, merges nothing from it, and writes through the settings DAO.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioSettings;

import java.util.ArrayList;
import java.util.List;

public final class SettingsSync extends AbstractEntitySync
{
	/**
	 * The body is empty, so no stored settings value is carried into the new row.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 newEntity, BaseEntity2 existingEntity) {
		
	}

	/**
	 * idsToLoad is ignored. The list holds the single stored settings row, or is empty when
	 * none exists.
	 */
	@Override
	protected final List loadExisting(List idsToLoad) {
		List existing = new ArrayList();
		PriberioSettings settings = DaoQueries.getInstance().getSettings();
		// A missing row yields an empty list, never a list that holds null.
		if (null != settings) {
			existing.add(settings);
		}
		return existing;
	}

	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getSettingsDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getSettingsDao().updateInTx(existingEntities);
	}
}
