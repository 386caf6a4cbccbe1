/*
 * Syncs countries by id through the country DAO using the shared upsert flow, with nothing merged
 * from stored rows.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;

import java.util.List;

public final class ConfigSync extends AbstractEntitySync {

    @Override
    protected final List loadExisting(final List idsToLoad) {
        return DaoQueries.getInstance().getCountries(idsToLoad);
    }

    /**
     * Left empty, so a matched country is updated from the incoming object as it stands.
     */
    @Override
    protected final void mergeFields(final BaseEntity2 newEntity, final BaseEntity2 existingEntity) {
    }

    @Override
    protected final void insertNew(final List toInsert) {
        DataManager.getInstance().getCountryDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List toUpdate) {
        DataManager.getInstance().getCountryDao().updateInTx(toUpdate);
    }
}
