/*
 * Syncs image transform functions by id through the image transform function DAO using the shared
 * upsert flow, with no fields merged.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;

import java.util.List;

public final class PlaceSync extends AbstractEntitySync {

    @Override
    protected final List loadExisting(final List idsToLoad) {
        return DaoQueries.getInstance().getImageTransformFunctions(idsToLoad);
    }

    /**
     * Empty, so a matched function is updated from the incoming object as received; stored values
     * are not consulted.
     */
    @Override
    protected final void mergeFields(final BaseEntity2 newEntity, final BaseEntity2 existingEntity) {
    }

    @Override
    protected final void insertNew(final List toInsert) {
        DataManager.getInstance().getImageTransformFunctionDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List toUpdate) {
        DataManager.getInstance().getImageTransformFunctionDao().updateInTx(toUpdate);
    }
}
