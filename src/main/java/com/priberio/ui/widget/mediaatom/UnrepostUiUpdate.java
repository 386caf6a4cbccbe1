/*
 * Runs on the UI thread after an unrepost reply. It always dismisses the loading dialog. On
 * success it deselects the repost button, shows the post's lowered count and refreshes the summary
 * row.
 */
package com.priberio.ui.widget.mediaatom;

import com.priberio.ui.SafeRunnable;

final class UnrepostUiUpdate extends SafeRunnable {
	final UnrepostCallback callback;
	final boolean success;

	UnrepostUiUpdate(UnrepostCallback callback, boolean paramBoolean) {
		this.callback = callback;
		success = paramBoolean;
	}

	@Override
	public final void safeRun() {
		callback.mediaAtom.loadingIndicator.dismiss();
		if (success) {
			callback.mediaAtom.viewHolder.repostButton.setSelected(false);
			callback.mediaAtom.viewHolder.repostButton.setCounter(callback.post.getRepostersCount().intValue());
			callback.mediaAtom.refreshCounts();
		}
	}
}
