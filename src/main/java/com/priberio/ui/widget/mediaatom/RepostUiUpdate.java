/*
 * Runs on the UI thread after a repost reply. It always dismisses the loading dialog. On success
 * it selects the repost button, shows the post's updated count and refreshes the summary row.
 */
package com.priberio.ui.widget.mediaatom;

import com.priberio.ui.SafeRunnable;

final class RepostUiUpdate extends SafeRunnable {
	final RepostCallback callback;
	final boolean success;

	RepostUiUpdate(RepostCallback callback, boolean paramBoolean) {
		this.callback = callback;
		success = paramBoolean;
	}

	@Override
	public final void safeRun() {
		callback.mediaAtom.loadingIndicator.dismiss();
		if (success) {
			callback.mediaAtom.viewHolder.repostButton.setSelected(true);
			callback.mediaAtom.viewHolder.repostButton.setCounter(callback.post.getRepostersCount().intValue());
			callback.mediaAtom.refreshCounts();
		}
	}
}
