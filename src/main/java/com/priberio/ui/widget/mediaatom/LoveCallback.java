/*
 * Refreshable handed to PriberioPost.setLoved. When refresh is called, it posts LoveUiUpdate to
 * the UI thread of the activity that owns the caption view, carrying the atom, its views and the
 * toggled post.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;

import com.priberio.base.Refreshable;
import com.priberio.scheme.PriberioPost;

final class LoveCallback implements Refreshable {

	final MediaAtom mediaAtom;
	final LiveMediaAtomViews viewHolder;
	final PriberioPost post;

	LoveCallback(MediaAtom atom, LiveMediaAtomViews viewers, PriberioPost poster) {
		mediaAtom = atom;
		viewHolder = viewers;
		post = poster;
	}

	@Override
	public final void refresh() {
		((Activity) viewHolder.captionText.getContext()).runOnUiThread(new LoveUiUpdate(this));
	}
}
