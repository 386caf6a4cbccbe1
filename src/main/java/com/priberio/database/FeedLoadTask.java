/*
 * Reads cached feed entities from the local database on a background thread, reports the first one
 * early, and then starts the network requests for fresher data on the UI thread. Requests, results
 * and listener calls are matched by index: slot 0 is the main feed, and an optional slot 1 is a
 * standalone post.
 */
package com.priberio.database;

import android.content.Context;
import android.os.AsyncTask;

import com.priberio.base.BaseEntity2;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.binding.FeedType;

import java.util.ArrayList;
import java.util.List;

final class FeedLoadTask extends AsyncTask {

	public FeedListener listener;
	public Context context;
	public FeedRequestItem[] requests;
	
	public FeedLoadTask(FeedListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		List<BaseEntity2> result = null;
		// The cast holds because FeedLoader passes a FeedRequestItem[] to execute, and varargs
		// hands that array through unchanged.
		FeedRequestItem[] items = (FeedRequestItem[])params;
		if (!isCancelled() ) {
			// Kept so that onPostExecute, which receives only the result list, can dispatch the
			// same requests.
			requests = items;
			result = new ArrayList<BaseEntity2>(items.length);
			BaseEntity2 entity;
			for (int i=0;i<items.length;i++) {
				entity = null;
				final FeedRequest request = items[i].request;
				if (request.feedType == FeedType.USER_FEED) {
					entity = DaoQueries.getInstance().getUser(request.feedId);
				} else if ((request.feedType == FeedType.MEDIA_PAGE) || (request.feedType == FeedType.STANDALONE_MEDIA_ATOM)) {
					entity = DaoQueries.getInstance().getPost(request.feedId);
				} else if (request.feedType == FeedType.ME_POSTS) {
					entity =MeStore.getInstance().getMeFeed();
				} else if (request.feedType == FeedType.CHANNEL_FEED) {
					entity = DaoQueries.getInstance().getChannel(request.feedId);
				} else if (request.feedType == FeedType.PLACE_FEED) {
					entity = DaoQueries.getInstance().getPlace(request.feedId);
				} else if (request.feedType == FeedType.CITY_FEED) {
					entity = DaoQueries.getInstance().getCity(request.feedId);
				}
				// Unmatched feed types still add null, which keeps result index i aligned with
				// items[i].
				result.add(entity);
				// The first entity, possibly null, is reported while the loop continues, handed to
				// onLoaded on the UI thread through onProgressUpdate.
				if (i == 0) publishProgress(result.get(0));
			}
	    }
	    return result;
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		// values[0] is the first cached entity published from doInBackground, possibly null.
		listener.onLoaded((BaseEntity2) values[0]);
	}

	@Override
	protected final void onPostExecute (Object result) {
		@SuppressWarnings("unchecked") List<BaseEntity2> resultList = (List<BaseEntity2>) result;
		if (!isCancelled()) {
			// The main network request is dispatched first. With two requests, onLoadedWithPost
			// then gets both cached entities, either of which may be null, before the post request
			// is dispatched.
			FeedLoader.dispatchFeedRequest(requests[0].request, listener, context);
			if (requests.length>1) {
				listener.onLoadedWithPost(resultList.get(0), (PriberioPost) resultList.get(1));
				FeedLoader.dispatchFeedRequest(requests[1].request, listener, context);
			}
		}
	}
}
