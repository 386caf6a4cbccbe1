package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioPost;

import java.util.List;

public final class PostSync extends AbstractEntitySync {

	/**
	 * Fills each relation id that is still 0 on the old post from the new post. A non-zero old id
	 * is never overwritten, so a stored link survives a payload that lacks it. Example: old city
	 * id 0 and new 42 gives 42; old 7 and new 42 stays 7. Both arguments must be PriberioPost or the
	 * casts throw.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 oldEntity, BaseEntity2 newEntity) {
		PriberioPost oldPost = (PriberioPost)oldEntity;
		PriberioPost newPost = (PriberioPost)newEntity;
		if (oldPost.getPriberioCityOneToManyRelId() == 0) {
			oldPost.setPriberioCityOneToManyRelId(newPost.getPriberioCityOneToManyRelId());
		}
		if (oldPost.getPriberioCityOneToOneRelId() == 0) {
			oldPost.setPriberioCityOneToOneRelId(newPost.getPriberioCityOneToOneRelId());
		}
		if (oldPost.getPriberioDiscoverLiveId() == 0) {
			oldPost.setPriberioDiscoverLiveId(newPost.getPriberioDiscoverLiveId());
		}
		if (oldPost.getPriberioDiscoverPopularId() == 0) {
			oldPost.setPriberioDiscoverPopularId(newPost.getPriberioDiscoverPopularId());
		}
		if (oldPost.getPriberioMeFeedOneToManyRelId() == 0) {
			oldPost.setPriberioMeFeedOneToManyRelId(newPost.getPriberioMeFeedOneToManyRelId());
		}
		if (oldPost.getPriberioMemeToFavoritePostsId() == 0) {
			oldPost.setPriberioMemeToFavoritePostsId(newPost.getPriberioMemeToFavoritePostsId());
		}
		if (oldPost.getPriberioMemeToOwnPostsId() == 0) {
			oldPost.setPriberioMemeToOwnPostsId(newPost.getPriberioMemeToOwnPostsId());
		}
		if (oldPost.getPriberioMemeToRepostPostsId() == 0) {
			oldPost.setPriberioMemeToRepostPostsId(newPost.getPriberioMemeToRepostPostsId());
		}
		if (oldPost.getPriberioMemeToFavoritePostsId() == 0) {
			oldPost.setPriberioMeToFavoritePostsId(newPost.getPriberioMemeToFavoritePostsId());
		}
		if (oldPost.getPriberioPlaceOneToManyRelId() == 0) {
			oldPost.setPriberioPlaceOneToManyRelId(newPost.getPriberioPlaceOneToManyRelId());
		}
		if (oldPost.getPriberioPlaceOneToOneRelId() == 0) {
			oldPost.setPriberioPlaceOneToOneRelId(newPost.getPriberioPlaceOneToOneRelId());
		}
		if (oldPost.getPriberioPostOneToOneRelId() == 0) {
			oldPost.setPriberioPostOneToOneRelId(newPost.getPriberioPostOneToOneRelId());
		}
		if (oldPost.getPriberioUserOneToManyRelId() == 0) {
			oldPost.setPriberioUserOneToManyRelId(newPost.getPriberioUserOneToManyRelId());
		}
		if (oldPost.getPriberioUserOneToOneRelId() == 0) {
			oldPost.setPriberioUserOneToOneRelId(newPost.getPriberioUserOneToOneRelId());
		}
	}

	@Override
	protected final List loadExisting(List langEntities) {
		return DaoQueries.getInstance().getPosts(langEntities);
	}

	/**
	 * insertOrReplaceInTx writes every row in one transaction and replaces a row with the same key
	 * instead of failing.
	 */
	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getPostDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getPostDao().updateInTx(existingEntities);
	}
}
