/*
 * Syncs the rows linking posts to mentioned users. Stored rows are looked up by id through
 * DaoQueries, a new row with post id 0 inherits the stored post id, and batches are written
 * through the mentioned-user join DAO. No other field is taken from the stored row.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PostJoinMentionedUser;

import java.util.List;

public final class PostJoinMentionedUserSync extends AbstractEntitySync
{
	/**
	 * Keeps the new row's post id unless it is 0, in which case the stored row's post id is taken. Both
	 * rows must be PostJoinMentionedUser.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 newEntity, BaseEntity2 existingEntity) {
		PostJoinMentionedUser newPostJoinMentionedUser = (PostJoinMentionedUser)newEntity;
		PostJoinMentionedUser existingPostJoinMentionedUser = (PostJoinMentionedUser)existingEntity;
		// Example: a new post id of 0 with a stored id of 15 gives 15.
		if (newPostJoinMentionedUser.getPostId() == 0) {
			newPostJoinMentionedUser.setPostId(existingPostJoinMentionedUser.getPostId());
		}
	}

	@Override
	protected final List loadExisting(List idsToLoad) {
		return DaoQueries.getInstance().getPostMentionedUserJoins(idsToLoad);
	}

	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getPostJoinMentionedUserDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getPostJoinMentionedUserDao().updateInTx(existingEntities);
	}
}
