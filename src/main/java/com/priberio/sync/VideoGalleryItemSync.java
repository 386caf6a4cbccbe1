/*
 * Syncs video gallery items by id through their DAO, and on a match keeps the stored post link
 * when the incoming item carries 0 for it.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioVideoGalleryItem;

import java.util.List;

public final class VideoGalleryItemSync extends AbstractEntitySync<PriberioVideoGalleryItem> {

    @Override
    protected final List<PriberioVideoGalleryItem> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getVideoGalleryItems(idsToLoad);
    }

    @Override
    protected final void mergeFields(final PriberioVideoGalleryItem newEntity, final PriberioVideoGalleryItem existingEntity) {
        // Example: incoming 0 with stored 21 saves 21, keeping an item sent without its post
        // attached; a nonzero incoming value replaces the stored one.
        if (newEntity.getPriberioPostpostToVideoGalleryItemId() == 0) {
            newEntity.setPriberioPostpostToVideoGalleryItemId(existingEntity.getPriberioPostpostToVideoGalleryItemId());
        }
    }

    @Override
    protected final void insertNew(final List<PriberioVideoGalleryItem> toInsert) {
        // Gets only items with no stored match.
        DataManager.getInstance().getVideoGalleryItemDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioVideoGalleryItem> toUpdate) {
        DataManager.getInstance().getVideoGalleryItemDao().updateInTx(toUpdate);
    }
}
