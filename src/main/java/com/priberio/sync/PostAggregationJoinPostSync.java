package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PostAggregationJoinPost;

import java.util.List;

public final class PostAggregationJoinPostSync extends AbstractEntitySync
{
	/**
	 * Only the post id is carried over, and only when the new join row has none (0). A post id
	 * that is already set on the new row is never changed by the stored row.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 newEntity, BaseEntity2 existingEntity) {
		PostAggregationJoinPost newPostAggregationJoinPost = (PostAggregationJoinPost)newEntity;
		PostAggregationJoinPost existingPostAggregationJoinPost = (PostAggregationJoinPost)existingEntity;
		if (newPostAggregationJoinPost.getPostId() == 0) {
			newPostAggregationJoinPost.setPostId(existingPostAggregationJoinPost.getPostId());
		}
	}

	@Override
	protected final List loadExisting(List idsToLoad) {
		return DaoQueries.getInstance().getAggregationPostJoins(idsToLoad);
	}

	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getPostAggregationJoinPostDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getPostAggregationJoinPostDao().updateInTx(existingEntities);
	}
}
