/*
 * Syncs posts. Stored posts are loaded by id through DaoQueries, mergeFields fills relation ids
 * that an incoming post leaves at 0 from its stored copy, and batches are written through the post
 * DAO from DataManager. The merged links include the city, place, user and me-feed relations, the
 * discover lists and the meme-to-post lists, so a partial payload keeps the links already held
 * locally.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.scheme.PriberioPost;

import java.util.List;

public final class PostSync extends AbstractEntitySync {

	/**
	 * Fills each relation id that is still 0 on the new post from the stored post. A non-zero new id
	 * is never overwritten, so a stored link survives a payload that lacks it. Example: new city
	 * id 0 and stored 42 gives 42; new 7 and stored 42 stays 7. Both arguments must be PriberioPost or the
	 * casts throw.
	 */
	@Override
	protected final void mergeFields(BaseEntity2 newEntity, BaseEntity2 existingEntity) {
		PriberioPost newPost = (PriberioPost)newEntity;
		PriberioPost existingPost = (PriberioPost)existingEntity;
		// The one-to-many and one-to-one city ids are filled independently. For example, a new
		// one-to-many id of 0 with a one-to-one id of 5, against stored 11 and 12, gives 11 and 5.
		if (newPost.getPriberioCityOneToManyRelId() == 0) {
			newPost.setPriberioCityOneToManyRelId(existingPost.getPriberioCityOneToManyRelId());
		}
		if (newPost.getPriberioCityOneToOneRelId() == 0) {
			newPost.setPriberioCityOneToOneRelId(existingPost.getPriberioCityOneToOneRelId());
		}
		// The discover list ids follow the same rule, so a post already tied to a live or popular
		// list on the new row keeps that id.
		if (newPost.getPriberioDiscoverLiveId() == 0) {
			newPost.setPriberioDiscoverLiveId(existingPost.getPriberioDiscoverLiveId());
		}
		if (newPost.getPriberioDiscoverPopularId() == 0) {
			newPost.setPriberioDiscoverPopularId(existingPost.getPriberioDiscoverPopularId());
		}
		if (newPost.getPriberioMeFeedOneToManyRelId() == 0) {
			newPost.setPriberioMeFeedOneToManyRelId(existingPost.getPriberioMeFeedOneToManyRelId());
		}
		if (newPost.getPriberioMemeToFavoritePostsId() == 0) {
			newPost.setPriberioMemeToFavoritePostsId(existingPost.getPriberioMemeToFavoritePostsId());
		}
		if (newPost.getPriberioMemeToOwnPostsId() == 0) {
			newPost.setPriberioMemeToOwnPostsId(existingPost.getPriberioMemeToOwnPostsId());
		}
		if (newPost.getPriberioMemeToRepostPostsId() == 0) {
			newPost.setPriberioMemeToRepostPostsId(existingPost.getPriberioMemeToRepostPostsId());
		}
		if (newPost.getPriberioMemeToFavoritePostsId() == 0) {
			newPost.setPriberioMeToFavoritePostsId(existingPost.getPriberioMemeToFavoritePostsId());
		}
		if (newPost.getPriberioPlaceOneToManyRelId() == 0) {
			newPost.setPriberioPlaceOneToManyRelId(existingPost.getPriberioPlaceOneToManyRelId());
		}
		if (newPost.getPriberioPlaceOneToOneRelId() == 0) {
			newPost.setPriberioPlaceOneToOneRelId(existingPost.getPriberioPlaceOneToOneRelId());
		}
		// Of the post relations, only the one-to-one id is filled by this method.
		if (newPost.getPriberioPostOneToOneRelId() == 0) {
			newPost.setPriberioPostOneToOneRelId(existingPost.getPriberioPostOneToOneRelId());
		}
		if (newPost.getPriberioUserOneToManyRelId() == 0) {
			newPost.setPriberioUserOneToManyRelId(existingPost.getPriberioUserOneToManyRelId());
		}
		if (newPost.getPriberioUserOneToOneRelId() == 0) {
			newPost.setPriberioUserOneToOneRelId(existingPost.getPriberioUserOneToOneRelId());
		}
	}

	@Override
	protected final List loadExisting(List idsToLoad) {
		// mergeFields casts each element of this raw list, so it must hold PriberioPost objects.
		return DaoQueries.getInstance().getPosts(idsToLoad);
	}

	@Override
	protected final void insertNew(List newEntities) {
		DataManager.getInstance().getPostDao().insertOrReplaceInTx(newEntities);
	}

	@Override
	protected final void updateExisting(List existingEntities) {
		DataManager.getInstance().getPostDao().updateInTx(existingEntities);
	}
}
