/*
 * Syncs hashtag campaigns by id through the hashtag campaign DAO using the shared upsert flow,
 * merging no stored fields.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;

import java.util.List;

public final class SettingSync extends AbstractEntitySync {

    @Override
    protected final List loadExisting(final List idsToLoad) {
        return DaoQueries.getInstance().getHashtagCampaigns(idsToLoad);
    }

    /**
     * Empty, so a matched campaign's update takes every value from the incoming object.
     */
    @Override
    protected final void mergeFields(final BaseEntity2 newEntity, final BaseEntity2 existingEntity) {
    }

    @Override
    protected final void insertNew(final List toInsert) {
        DataManager.getInstance().getHashtagCampaignDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List toUpdate) {
        DataManager.getInstance().getHashtagCampaignDao().updateInTx(toUpdate);
    }
}
