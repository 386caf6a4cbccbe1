/*
 * Syncs comments by id through the comment DAO; before a matched comment is updated, its post,
 * post-comments and user relation ids are taken from the stored comment wherever the incoming
 * value is 0.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioComment;

import java.util.List;

public final class CommentSync extends AbstractEntitySync<PriberioComment> {

    @Override
    protected final List<PriberioComment> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getComments(idsToLoad);
    }

    @Override
    protected final void mergeFields(final PriberioComment newEntity, final PriberioComment existingEntity) {
        // Each check is independent: incoming post 0, user 7 against stored post 3, user 9 yields
        // post 3, user 7.
        if (newEntity.getPriberioPostOneToOneRelId() == 0) {
            newEntity.setPriberioPostOneToOneRelId(existingEntity.getPriberioPostOneToOneRelId());
        }
        if (newEntity.getPriberioPostpostToCommentsId() == 0) {
            newEntity.setPriberioPostToCommentsId(existingEntity.getPriberioPostpostToCommentsId());
        }
        if (newEntity.getPriberioUserOneToOneRelId() == 0) {
            newEntity.setPriberioUserOneToOneRelId(existingEntity.getPriberioUserOneToOneRelId());
        }
    }

    @Override
    protected final void insertNew(final List<PriberioComment> toInsert) {
        // Only comments with no stored match reach here.
        DataManager.getInstance().getCommentDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<PriberioComment> toUpdate) {
        DataManager.getInstance().getCommentDao().updateInTx(toUpdate);
    }
}
