/*
 * Syncs join rows linking image transforms to image transform functions, looked up by id and
 * written through their join DAO. On a match, either link id that arrives as 0 is taken from the
 * stored row, so a partial row cannot zero out one side of the join.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.ImageTransformJoinImageTransformFunction;

import java.util.List;

public final class ImageTransformJoinFunctionSync extends AbstractEntitySync<ImageTransformJoinImageTransformFunction> {

    @Override
    protected final List<ImageTransformJoinImageTransformFunction> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getImageTransformJoinFunctions(idsToLoad);
    }

    @Override
    protected final void mergeFields(final ImageTransformJoinImageTransformFunction newEntity, final ImageTransformJoinImageTransformFunction existingEntity) {
        // Example: incoming function 0, transform 8 against stored function 2, transform 5 is
        // saved as function 2, transform 8.
        if (newEntity.getPriberioImageTransformFunctionId() == 0) {
            newEntity.setPriberioImageTransformFunctionId(existingEntity.getPriberioImageTransformFunctionId());
        }
        if (newEntity.getPriberioImageTransformId() == 0) {
            newEntity.setPriberioImageTransformId(existingEntity.getPriberioImageTransformId());
        }
    }

    @Override
    protected final void insertNew(final List<ImageTransformJoinImageTransformFunction> toInsert) {
        DataManager.getInstance().getImageTransformJoinFunctionDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<ImageTransformJoinImageTransformFunction> toUpdate) {
        DataManager.getInstance().getImageTransformJoinFunctionDao().updateInTx(toUpdate);
    }
}
