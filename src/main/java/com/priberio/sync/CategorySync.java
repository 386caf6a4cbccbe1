/*
 * Syncs image transform categories through the shared upsert flow: stored rows are looked up by id
 * via DaoQueries and written through the image transform category DAO.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;

import java.util.List;

public final class CategorySync extends AbstractEntitySync {

    @Override
    protected final List loadExisting(final List idsToLoad) {
        return DaoQueries.getInstance().getImageTransformCategories(idsToLoad);
    }

    /**
     * Merges nothing, so a matched stored row is updated entirely from the incoming entity's
     * values.
     */
    @Override
    protected final void mergeFields(final BaseEntity2 newEntity, final BaseEntity2 existingEntity) {
    }

    @Override
    protected final void insertNew(final List toInsert) {
        DataManager.getInstance().getImageTransformCategoryDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List toUpdate) {
        DataManager.getInstance().getImageTransformCategoryDao().updateInTx(toUpdate);
    }
}
