/*
 * Records each media atom reported as ready as the adapter's current atom, replacing any earlier
 * one.
 */
package com.priberio.ui.widget.switchablefeed;

import com.priberio.ui.widget.mediaatom.MediaAtom;

final class AtomReadyListener implements MediaAtomListener {

	final SwitchableFeedAdapter adapter;

	AtomReadyListener(SwitchableFeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onAtomReady(MediaAtom atom) {
		this.adapter.currentAtom = atom;
	}

}
