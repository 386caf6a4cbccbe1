/*
 * Adapts the shared entity sync to post aggregations. Stored aggregations are fetched by id
 * through DaoQueries. Relation ids missing from an incoming aggregation are filled from its stored
 * copy, and rows are written through the aggregation DAO from DataManager. A relation id of 0
 * counts as unset throughout, so a payload can omit links without erasing the ones held locally.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioPostAggregation;

import java.util.List;

public final class PostAggregationSync extends AbstractEntitySync
{
	/**
	 * Copies each of the five relation ids from the stored aggregation only where the new one is 0,
	 * so ids already set on the new row are kept. Both arguments must be PriberioPostAggregation.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 newEntity, BaseEntity2 existingEntity) {
		PriberioPostAggregation newPostAggregation = (PriberioPostAggregation)newEntity;
		PriberioPostAggregation existingPostAggregation = (PriberioPostAggregation)existingEntity;
		// Each id is checked on its own. For example, a new row with channel id 3 and city id 0,
		// against a stored row with 8 and 9, ends with channel 3 and city 9.
		if (newPostAggregation.getPriberioChannelOneToOneRelId() == 0) {
			newPostAggregation.setPriberioChannelOneToOneRelId(existingPostAggregation.getPriberioChannelOneToOneRelId());
		}
		if (newPostAggregation.getPriberioCityOneToOneRelId() == 0) {
			newPostAggregation.setPriberioCityOneToOneRelId(existingPostAggregation.getPriberioCityOneToOneRelId());
		}
		if (newPostAggregation.getPriberioMeFeedOneToManyRelId() == 0) {
			newPostAggregation.setPriberioMeFeedOneToManyRelId(existingPostAggregation.getPriberioMeFeedOneToManyRelId());
		}
		if (newPostAggregation.getPriberioPlaceOneToOneRelId() == 0) {
			newPostAggregation.setPriberioPlaceOneToOneRelId(existingPostAggregation.getPriberioPlaceOneToOneRelId());
		}
		if (newPostAggregation.getPriberioUserOneToOneRelId() == 0) {
			newPostAggregation.setPriberioUserOneToOneRelId(existingPostAggregation.getPriberioUserOneToOneRelId());
		}
	}

	@Override
	protected final List loadExisting(List idsToLoad) {
		// The returned list is raw, and mergeFields relies on its elements being
		// PriberioPostAggregation objects.
		return DaoQueries.getInstance().getPostAggregations(idsToLoad);
	}

	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getPostAggregationDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getPostAggregationDao().updateInTx(existingEntities);
	}
}
