/*
 * Syncs channels through the shared upsert flow, looking up stored channels by id and writing
 * through the channel DAO. When an incoming channel matches a stored one, each relation id left at
 * 0 is filled from the stored channel before the update.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioChannel;

import java.util.List;

public final class ChannelSync extends AbstractEntitySync<PriberioChannel> {

    @Override
    protected final List<PriberioChannel> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getChannels(idsToLoad);
    }

    @Override
    protected final void mergeFields(final PriberioChannel newEntity, final PriberioChannel existingEntity) {
        // An incoming 0 would otherwise overwrite the stored link; e.g. incoming 0 with stored 12
        // saves 12, while incoming 5 saves 5 whatever the stored value.
        if (newEntity.getPriberioImageTransformOneToManyRelId() == 0) {
            newEntity.setPriberioImageTransformOneToManyRelId(existingEntity.getPriberioImageTransformOneToManyRelId());
        }
        if (newEntity.getPriberioCategoryOneToOneRelId() == 0) {
            newEntity.setPriberioCategoryOneToOneRelId(existingEntity.getPriberioCategoryOneToOneRelId());
        }
        if (newEntity.getPriberioCommentcommentToChannelsId() == 0) {
            newEntity.setPriberioCommentcommentToChannelsId(existingEntity.getPriberioCommentcommentToChannelsId());
        }
        if (newEntity.getPriberioDiscoverOneToManyRelId() == 0) {
            newEntity.setPriberioDiscoverOneToManyRelId(existingEntity.getPriberioDiscoverOneToManyRelId());
        }
        if (newEntity.getPriberioMeOneToManyRelId() == 0) {
            newEntity.setPriberioMeOneToManyRelId(existingEntity.getPriberioMeOneToManyRelId());
        }
    }

    @Override
    protected final void insertNew(final List<PriberioChannel> toInsert) {
        // Receives only channels whose id matched no stored row.
        DataManager.getInstance().getChannelDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioChannel> toUpdate) {
        DataManager.getInstance().getChannelDao().updateInTx(toUpdate);
    }
}
