/*
 * Syncs categories by id through the category DAO with the shared upsert flow, merging nothing
 * from stored rows.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;

import java.util.List;

public final class NoMergeSync extends AbstractEntitySync {

    @Override
    protected final List loadExisting(final List idsToLoad) {
        return DaoQueries.getInstance().getCategories(idsToLoad);
    }

    /**
     * Empty, so each matched category is updated from the incoming object exactly as received,
     * without consulting stored values.
     */
    @Override
    protected final void mergeFields(final BaseEntity2 newEntity, final BaseEntity2 existingEntity) {
    }

    @Override
    protected final void insertNew(final List toInsert) {
        DataManager.getInstance().getCategoryDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List toUpdate) {
        DataManager.getInstance().getCategoryDao().updateInTx(toUpdate);
    }
}
