package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PostAggregationJoinPost;

import java.util.List;

public final class PostAggregationJoinPostSync extends AbstractEntitySync
{
	/**
	 * Only the post id is carried over, and only when the old join row has none (0). A post id
	 * that is already set is never changed by the new row.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 oldEntity, BaseEntity2 newEntity) {
		PostAggregationJoinPost oldPostAggregationJoinPost = (PostAggregationJoinPost)oldEntity;
		PostAggregationJoinPost newPostAggregationJoinPost = (PostAggregationJoinPost)newEntity;
		if (oldPostAggregationJoinPost.getPostId() == 0) {
			oldPostAggregationJoinPost.setPostId(newPostAggregationJoinPost.getPostId());
		}
	}

	@Override
	protected final List loadExisting(List langEntities) {
		return DaoQueries.getInstance().getAggregationPostJoins(langEntities);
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
