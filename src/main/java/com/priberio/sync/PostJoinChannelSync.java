package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioPostJoinChannel;

import java.util.List;

public final class PostJoinChannelSync extends AbstractEntitySync
{
	/**
	 * Copies the channel and post relation ids, both one-to-many and one-to-one, from the new join
	 * row wherever the old one holds 0. Non-zero ids are left as they are.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 oldEntity, BaseEntity2 newEntity) {
		PriberioPostJoinChannel oldPostJoinChannel = (PriberioPostJoinChannel)oldEntity;
		PriberioPostJoinChannel newPostJoinChannel = (PriberioPostJoinChannel)newEntity;
		if (oldPostJoinChannel.getPriberioChannelOneToManyRelId() == 0) {
			oldPostJoinChannel.setPriberioChannelOneToManyRelId(newPostJoinChannel.getPriberioChannelOneToManyRelId());
		}
		if (oldPostJoinChannel.getPriberioChannelOneToOneRelId() == 0) {
			oldPostJoinChannel.setPriberioChannelOneToOneRelId(newPostJoinChannel.getPriberioChannelOneToOneRelId());
		}
		if (oldPostJoinChannel.getPriberioPostOneToManyRelId() == 0) {
			oldPostJoinChannel.setPriberioPostOneToManyRelId(newPostJoinChannel.getPriberioPostOneToManyRelId());
		}
		if (oldPostJoinChannel.getPriberioPostOneToOneRelId() == 0) {
			oldPostJoinChannel.setPriberioPostOneToOneRelId(newPostJoinChannel.getPriberioPostOneToOneRelId());
		}
	}

	@Override
	protected final List loadExisting(List langEntities) {
		return DaoQueries.getInstance().getPostChannelJoins(langEntities);
	}

	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getPostJoinChannelDao().insertOrReplaceInTx(newEntities);
	}

	/**
	 * updateInTx writes every row in a single transaction.
	 */
	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getPostJoinChannelDao().updateInTx(existingEntities);
	}
}
