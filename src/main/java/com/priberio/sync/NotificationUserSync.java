/*
 * Syncs notification-to-user join rows by id through their join DAO; on a match, a notification id
 * or user id of 0 is replaced by the stored value before updating.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.NotificationJoinUser;

import java.util.List;

public final class NotificationUserSync extends AbstractEntitySync<NotificationJoinUser> {

    @Override
    protected final List<NotificationJoinUser> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getNotificationUserJoins(idsToLoad);
    }

    @Override
    protected final void mergeFields(final NotificationJoinUser newEntity, final NotificationJoinUser existingEntity) {
        // Example: incoming notification 0, user 9 against stored notification 4, user 1 saves
        // notification 4, user 9.
        if (newEntity.getNotificationId() == 0) {
            newEntity.setNotificationId(existingEntity.getNotificationId());
        }
        if (newEntity.getUserId() == 0) {
            newEntity.setUserId(existingEntity.getUserId());
        }
    }

    @Override
    protected final void insertNew(final List<NotificationJoinUser> toInsert) {
        // Handles only rows with no stored match.
        DataManager.getInstance().getNotificationJoinUserDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<NotificationJoinUser> toUpdate) {
        DataManager.getInstance().getNotificationJoinUserDao().updateInTx(toUpdate);
    }
}
