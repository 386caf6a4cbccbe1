/*
 * Syncs messages by id through the message DAO, and on a match restores the stored conversation
 * link when the incoming message has 0 there.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioMessage;

import java.util.List;

public final class MessageSync extends AbstractEntitySync<PriberioMessage> {

    @Override
    protected final List<PriberioMessage> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getMessages(idsToLoad);
    }

    @Override
    protected final void mergeFields(final PriberioMessage newEntity, final PriberioMessage existingEntity) {
        // Example: incoming conversation id 0 with stored 15 saves 15, so a message arriving
        // without its conversation stays attached.
        if (newEntity.getPriberioConversationOneToManyRelId() == 0) {
            newEntity.setPriberioConversationOneToManyRelId(existingEntity.getPriberioConversationOneToManyRelId());
        }
    }

    @Override
    protected final void insertNew(final List<PriberioMessage> toInsert) {
        // Matched messages never reach this call.
        DataManager.getInstance().getMessageDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioMessage> toUpdate) {
        DataManager.getInstance().getMessageDao().updateInTx(toUpdate);
    }
}
