/*
 * Handles the reply to a RepostRequest. On success it adds one to the post's reposter count, marks
 * it reposted by the current user, saves it and logs the repost. In every case it posts
 * RepostUiUpdate to the UI thread with the outcome.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.scheme.PriberioPost;

final class RepostCallback implements Callback {

	final MediaAtom mediaAtom;
	final PriberioPost post;

	RepostCallback(MediaAtom atom, PriberioPost poster) {
		mediaAtom = atom;
		post = poster;
	}

	@Override
	public final void onDone(ParsedResponse response) {
		final ApiResult apiResult = (ApiResult) response;
		final boolean success = apiResult != null && apiResult.success;
		if (success) {
			// For example, a count of 4 becomes 5.
			post.setRepostersCount(1 + post.getRepostersCount().intValue());
			post.setIsRepostedByMe(true);
			post.update();
			mediaAtom.logActionSheetTap("repost");
		}

		((Activity) mediaAtom.getContext()).runOnUiThread(new RepostUiUpdate(this, success));
	}
}
