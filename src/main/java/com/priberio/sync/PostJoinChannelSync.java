/*
 * Syncs post-to-channel join rows. Existing joins are loaded by id through DaoQueries, and an
 * incoming join takes any channel or post relation id it leaves at 0 from the stored join. Batches
 * go to the post-join-channel DAO, either through insertOrReplaceInTx or through updateInTx. The
 * one-to-many and one-to-one ids are merged separately, so one can be filled while the other is
 * kept.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioPostJoinChannel;

import java.util.List;

public final class PostJoinChannelSync extends AbstractEntitySync
{
	/**
	 * Copies the channel and post relation ids, both one-to-many and one-to-one, from the stored join
	 * row wherever the new one holds 0. Non-zero ids are left as they are.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 newEntity, BaseEntity2 existingEntity) {
		// Both casts throw ClassCastException if either row is another entity type.
		PriberioPostJoinChannel newPostJoinChannel = (PriberioPostJoinChannel)newEntity;
		PriberioPostJoinChannel existingPostJoinChannel = (PriberioPostJoinChannel)existingEntity;
		// Example: a new one-to-many channel id of 0 and one-to-one id of 4, against stored 6 and
		// 2, gives 6 and 4.
		if (newPostJoinChannel.getPriberioChannelOneToManyRelId() == 0) {
			newPostJoinChannel.setPriberioChannelOneToManyRelId(existingPostJoinChannel.getPriberioChannelOneToManyRelId());
		}
		if (newPostJoinChannel.getPriberioChannelOneToOneRelId() == 0) {
			newPostJoinChannel.setPriberioChannelOneToOneRelId(existingPostJoinChannel.getPriberioChannelOneToOneRelId());
		}
		if (newPostJoinChannel.getPriberioPostOneToManyRelId() == 0) {
			newPostJoinChannel.setPriberioPostOneToManyRelId(existingPostJoinChannel.getPriberioPostOneToManyRelId());
		}
		if (newPostJoinChannel.getPriberioPostOneToOneRelId() == 0) {
			newPostJoinChannel.setPriberioPostOneToOneRelId(existingPostJoinChannel.getPriberioPostOneToOneRelId());
		}
	}

	@Override
	protected final List loadExisting(List idsToLoad) {
		return DaoQueries.getInstance().getPostChannelJoins(idsToLoad);
	}

	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getPostJoinChannelDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getPostJoinChannelDao().updateInTx(existingEntities);
	}
}
