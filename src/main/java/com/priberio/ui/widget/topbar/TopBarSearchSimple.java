/*
 * Search bar with the base behavior, where cancelling a search does nothing.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;

public final class TopBarSearchSimple extends TopBarSearch {

	public TopBarSearchSimple(final Context context) {
		super(context);
	}

	@Override
	protected final void onSearchCancelled() {
		// do nothing		
	}
}
