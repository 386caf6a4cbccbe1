/*
 * Handles the reply to a DeleteRepostRequest. On success it removes one from the post's reposter
 * count, clears the reposted-by-me flag and saves the post. In every case it posts
 * UnrepostUiUpdate to the UI thread with the outcome.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.scheme.PriberioPost;

final class UnrepostCallback implements Callback {

	final MediaAtom mediaAtom;
	final PriberioPost post;

	UnrepostCallback(MediaAtom atom, PriberioPost poster) {
		mediaAtom = atom;
		post = poster;
	}

	@Override
	public final void onDone(ParsedResponse response) {
		final ApiResult apiResult = (ApiResult) response;
		final boolean success = apiResult != null && apiResult.success;
		if (success) {
			// For example, a count of 4 becomes 3.
			post.setRepostersCount(post.getRepostersCount().intValue() - 1);
			post.setIsRepostedByMe(false);
			post.update();
		}
		
		((Activity) mediaAtom.getContext()).runOnUiThread(new UnrepostUiUpdate(this, success));
	}
}
