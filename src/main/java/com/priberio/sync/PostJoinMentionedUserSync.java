package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PostJoinMentionedUser;

import java.util.List;

public final class PostJoinMentionedUserSync extends AbstractEntitySync
{
	/**
	 * Keeps the stored post id unless it is 0, in which case the new row's post id is taken. Both
	 * rows must be PostJoinMentionedUser.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 oldEntity, BaseEntity2 newEntity) {
		PostJoinMentionedUser oldPostJoinMentionedUser = (PostJoinMentionedUser)oldEntity;
		PostJoinMentionedUser newPostJoinMentionedUser = (PostJoinMentionedUser)newEntity;
		if (oldPostJoinMentionedUser.getPostId() == 0) {
			oldPostJoinMentionedUser.setPostId(newPostJoinMentionedUser.getPostId());
		}
	}

	@Override
	protected final List loadExisting(List langEntities) {
		return DaoQueries.getInstance().getPostMentionedUserJoins(langEntities);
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
