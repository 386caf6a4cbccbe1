/*
 * Handles the upload-finished broadcast for the feedback screen; intents lacking a post_id extra,
 * or naming another post, are ignored.
 */
package com.priberio.ui.widget.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class RefreshBroadcastReceiver extends BroadcastReceiver {

	final FeedbackFragment owner;
	
	RefreshBroadcastReceiver(final FeedbackFragment feedbackFragment) {
		owner = feedbackFragment;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("post_id")) {
			final long postId_ = extras.getLong("post_id");
			
			// A match refreshes the comment list and flags the loader for reload. It also clears
			// refreshPending, so onTabHidden may unregister the receiver again.
			if (postId_ == owner.postId) {
				owner.commentsList.notifyRefreshListener();
				owner.commentsLoader.setRefreshRequired(true);
				owner.refreshPending = false;
			}
		}
	}

}
