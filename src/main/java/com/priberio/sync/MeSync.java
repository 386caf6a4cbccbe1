/*
 * Syncs the current user's own record through MeDataManager's DAO, using the one record held by
 * MeStore as the only stored row and merging no fields.
 */
package com.priberio.sync;

import com.priberio.database.MeDataManager;
import com.priberio.database.MeStore;
import com.priberio.scheme.PriberioMe;

import java.util.ArrayList;
import java.util.List;

public final class MeSync extends AbstractEntitySync<PriberioMe> {

    @Override
    protected final List<PriberioMe> loadExisting(final List<Long> idsToLoad) {
        // idsToLoad goes unused; an incoming record is updated only when its id equals that
        // record's id, otherwise it is inserted.
        List<PriberioMe> existing = new ArrayList<PriberioMe>();
        PriberioMe loadedMe = MeStore.getInstance().getMe();
        if (loadedMe != null) {
            existing.add(loadedMe);
        }
        return existing;
    }

    @Override
    protected final void mergeFields(final PriberioMe newEntity, final PriberioMe existingEntity) {
    }

    @Override
    protected final void insertNew(final List<PriberioMe> toInsert) {
        MeDataManager.getInstance().getMeDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioMe> toUpdate) {
        MeDataManager.getInstance().getMeDao().updateInTx(toUpdate);
    }
}
