/*
 * Syncs users by id through the user DAO. On a match, six link values, for channel, conversation,
 * discover and the three PriberioMemeTo values, are taken from the stored user wherever the
 * incoming user has 0, so an incoming 0 keeps the stored link.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioUser;

import java.util.List;

public final class UserSync extends AbstractEntitySync<PriberioUser> {

    @Override
    protected final List<PriberioUser> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getUsers(idsToLoad);
    }

    @Override
    protected final void mergeFields(final PriberioUser newEntity, final PriberioUser existingEntity) {
        if (newEntity.getPriberioChannelOneToOneRelId() == 0) {
            newEntity.setPriberioChannelOneToOneRelId(existingEntity.getPriberioChannelOneToOneRelId());
        }
        if (newEntity.getPriberioConversationOneToManyRelId() == 0) {
            newEntity.setPriberioConversationOneToManyRelId(existingEntity.getPriberioConversationOneToManyRelId());
        }
        if (newEntity.getPriberioDiscoverOneToManyRelId() == 0) {
            newEntity.setPriberioDiscoverOneToManyRelId(existingEntity.getPriberioDiscoverOneToManyRelId());
        }
        // These checks are independent: incoming subscribed 5, followers 0 against stored
        // subscribed 2, followers 3 saves subscribed 5, followers 3.
        if (newEntity.getPriberioMemeToSubscribedUsers() == 0) {
            newEntity.setPriberioMemeToSubscribedUsers(existingEntity.getPriberioMemeToSubscribedUsers());
        }
        if (newEntity.getPriberioMemeToFollowedUsers() == 0) {
            newEntity.setPriberioMemeToFollowedUsers(existingEntity.getPriberioMemeToFollowedUsers());
        }
        if (newEntity.getPriberioMemeToFollowers() == 0) {
            newEntity.setPriberioMemeToFollowers(existingEntity.getPriberioMemeToFollowers());
        }
    }

    @Override
    protected final void insertNew(final List<PriberioUser> toInsert) {
        // Only users with no stored match reach here.
        DataManager.getInstance().getUserDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioUser> toUpdate) {
        DataManager.getInstance().getUserDao().updateInTx(toUpdate);
    }
}
