package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioPostAggregation;

import java.util.List;

public final class PostAggregationSync extends AbstractEntitySync
{
	/**
	 * Copies each of the five relation ids from the new aggregation only where the old one is 0,
	 * so ids already set on the old row are kept. Both arguments must be PriberioPostAggregation.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 oldEntity, BaseEntity2 newEntity) {
		PriberioPostAggregation oldPostAggregation = (PriberioPostAggregation)oldEntity;
		PriberioPostAggregation newPostAggregation = (PriberioPostAggregation)newEntity;
		if (oldPostAggregation.getPriberioChannelOneToOneRelId() == 0) {
			oldPostAggregation.setPriberioChannelOneToOneRelId(newPostAggregation.getPriberioChannelOneToOneRelId());
		}
		if (oldPostAggregation.getPriberioCityOneToOneRelId() == 0) {
			oldPostAggregation.setPriberioCityOneToOneRelId(newPostAggregation.getPriberioCityOneToOneRelId());
		}
		if (oldPostAggregation.getPriberioMeFeedOneToManyRelId() == 0) {
			oldPostAggregation.setPriberioMeFeedOneToManyRelId(newPostAggregation.getPriberioMeFeedOneToManyRelId());
		}
		if (oldPostAggregation.getPriberioPlaceOneToOneRelId() == 0) {
			oldPostAggregation.setPriberioPlaceOneToOneRelId(newPostAggregation.getPriberioPlaceOneToOneRelId());
		}
		if (oldPostAggregation.getPriberioUserOneToOneRelId() == 0) {
			oldPostAggregation.setPriberioUserOneToOneRelId(newPostAggregation.getPriberioUserOneToOneRelId());
		}
	}

	@Override
	protected final List loadExisting(List langEntities) {
		return DaoQueries.getInstance().getPostAggregations(langEntities);
	}

	/**
	 * Rows sharing a key are replaced rather than rejected, all in one transaction.
	 */
	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getPostAggregationDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getPostAggregationDao().updateInTx(existingEntities);
	}
}
