/*
 * Syncs comment-to-mentioned-user join rows by id through their join DAO, restoring the stored
 * post id on a matched row when the incoming one has 0.
 */
package com.priberio.sync;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.CommentJoinMentionedUser;

import java.util.List;

public final class CommentMentionedUserSync extends AbstractEntitySync<CommentJoinMentionedUser> {

    @Override
    protected final List<CommentJoinMentionedUser> loadExisting(final List<Long> idsToLoad) {
        return DaoQueries.getInstance().getCommentMentionedUserJoins(idsToLoad);
    }

    @Override
    protected final void mergeFields(final CommentJoinMentionedUser newEntity, final CommentJoinMentionedUser existingEntity) {
        // Example: incoming post id 0 with stored 40 is saved as 40; any nonzero incoming value
        // replaces the stored one.
        if (newEntity.getPostId() == 0) {
            newEntity.setPostId(existingEntity.getPostId());
        }
    }

    @Override
    protected final void insertNew(final List<CommentJoinMentionedUser> toInsert) {
        DataManager.getInstance().getCommentJoinMentionedUserDao().insertOrReplaceInTx(toInsert);
    }

    @Override
    protected final void updateExisting(final List<CommentJoinMentionedUser> toUpdate) {
        // Writes the merged rows, so every other field comes from the incoming data.
        DataManager.getInstance().getCommentJoinMentionedUserDao().updateInTx(toUpdate);
    }
}
