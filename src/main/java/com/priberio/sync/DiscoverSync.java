/*
 * Syncs discover records through the discover DAO, treating the single discover returned by
 * DaoQueries as the only stored row.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioDiscover;

import java.util.ArrayList;
import java.util.List;

public final class DiscoverSync extends AbstractEntitySync<PriberioDiscover> {

    @Override
    protected final List<PriberioDiscover> loadExisting(final List<Long> idsToLoad) {
        // Ignores idsToLoad: an incoming discover counts as existing only if its id equals the
        // stored one's, so a different id is inserted alongside it; with nothing stored the list
        // is empty and every entity is inserted.
        List<PriberioDiscover> existing = new ArrayList<PriberioDiscover>();
        PriberioDiscover loadedDiscover = DaoQueries.getInstance().getDiscover();
        if (loadedDiscover != null) {
            existing.add(loadedDiscover);
        }
        return existing;
    }

    @Override
    protected final void mergeFields(final PriberioDiscover newEntity, final PriberioDiscover existingEntity) {
    }

    @Override
    protected final void insertNew(final List<PriberioDiscover> toInsert) {
        DataManager.getInstance().getDiscoverDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioDiscover> toUpdate) {
        DataManager.getInstance().getDiscoverDao().updateInTx(toUpdate);
    }
}
