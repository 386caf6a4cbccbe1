/*
 * Syncs image transforms by id through the image transform DAO, and on a match keeps the stored
 * category link when the incoming transform carries 0 for it.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioImageTransform;

import java.util.List;

public final class ImageTransformSync extends AbstractEntitySync<PriberioImageTransform> {

    @Override
    protected final List<PriberioImageTransform> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getImageTransforms(idsToLoad);
    }

    @Override
    protected final void mergeFields(final PriberioImageTransform newEntity, final PriberioImageTransform existingEntity) {
        // Example: incoming 0 with stored 4 is updated with 4; incoming 6 keeps 6 even if the
        // stored value differs.
        if (newEntity.getPriberioImageTransformCategoryToImageTransformId() == 0) {
            newEntity.setPriberioImageTransformCategoryToImageTransformId(existingEntity.getPriberioImageTransformCategoryToImageTransformId());
        }
    }

    @Override
    protected final void insertNew(final List<PriberioImageTransform> toInsert) {
        // Gets only transforms with no stored id match.
        DataManager.getInstance().getImageTransformDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioImageTransform> toUpdate) {
        DataManager.getInstance().getImageTransformDao().updateInTx(toUpdate);
    }
}
