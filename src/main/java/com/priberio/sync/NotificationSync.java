/*
 * Syncs notifications by id through the notification DAO. On a match, each of six relation ids,
 * for channel, city, me, place, post and user, that arrives as 0 is copied from the stored
 * notification before the update, so an incoming 0 does not unlink a stored relation.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioNotification;

import java.util.List;

public final class NotificationSync extends AbstractEntitySync<PriberioNotification> {

    @Override
    protected final List<PriberioNotification> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getNotifications(idsToLoad);
    }

    @Override
    protected final void mergeFields(final PriberioNotification newEntity, final PriberioNotification existingEntity) {
        // The checks are independent: incoming channel 0, user 11 against stored channel 3, user 2
        // saves channel 3, user 11; nonzero incoming values always win.
        if (newEntity.getPriberioChannelOneToOneRelId() == 0) {
            newEntity.setPriberioChannelOneToOneRelId(existingEntity.getPriberioChannelOneToOneRelId());
        }
        if (newEntity.getPriberioCityOneToOneRelId() == 0) {
            newEntity.setPriberioCityOneToOneRelId(existingEntity.getPriberioCityOneToOneRelId());
        }
        if (newEntity.getPriberioMeOneToManyRelId() == 0) {
            newEntity.setPriberioMeOneToManyRelId(existingEntity.getPriberioMeOneToManyRelId());
        }
        if (newEntity.getPriberioPlaceOneToOneRelId() == 0) {
            newEntity.setPriberioPlaceOneToOneRelId(existingEntity.getPriberioPlaceOneToOneRelId());
        }
        if (newEntity.getPriberioPostOneToOneRelId() == 0) {
            newEntity.setPriberioPostOneToOneRelId(existingEntity.getPriberioPostOneToOneRelId());
        }
        if (newEntity.getPriberioUserOneToOneRelId() == 0) {
            newEntity.setPriberioUserOneToOneRelId(existingEntity.getPriberioUserOneToOneRelId());
        }
    }

    @Override
    protected final void insertNew(final List<PriberioNotification> toInsert) {
        // Receives only notifications whose id matched no stored row, so no field is merged for
        // them.
        DataManager.getInstance().getNotificationDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioNotification> toUpdate) {
        DataManager.getInstance().getNotificationDao().updateInTx(toUpdate);
    }
}
