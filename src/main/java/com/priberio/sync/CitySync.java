/*
 * Syncs cities by id through the city DAO, and on a match keeps the stored country relation id
 * when the incoming city carries 0 there, so an incoming 0 does not drop the country link.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioCity;

import java.util.List;

public final class CitySync extends AbstractEntitySync<PriberioCity> {

    @Override
    protected final List<PriberioCity> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getCities(idsToLoad);
    }

    @Override
    protected final void mergeFields(final PriberioCity newEntity, final PriberioCity existingEntity) {
        if (newEntity.getPriberioCountryOneToOneRelId() == 0) {
            newEntity.setPriberioCountryOneToOneRelId(existingEntity.getPriberioCountryOneToOneRelId());
        }
    }

    @Override
    protected final void insertNew(final List<PriberioCity> toInsert) {
        // Gets only cities whose id matched no stored row; matched ones go to updateExisting.
        DataManager.getInstance().getCityDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioCity> toUpdate) {
        DataManager.getInstance().getCityDao().updateInTx(toUpdate);
    }
}
