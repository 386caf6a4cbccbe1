/*
 * Static settings page for the libraries-in-use layout, topped by a FavoritesTopBar header and
 * described to the feed layer as LIBRARIES_IN_USE with 0L and the inherited limit.
 */
package com.priberio.ui.settings;

import android.view.View;

import com.priberio.R;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.widget.topbar.FavoritesTopBar;

public class LibrariesInUseScreen2 extends BaseSettingsScreen {


	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_libraries_in_use_screen;
	}

	@Override
	protected View createHeaderView() {
		return new FavoritesTopBar(getActivity());
	}

	@Override
	public FeedRequest getScreenInfo() {
		return new FeedRequest(FeedType.LIBRARIES_IN_USE, 0L, limit);
	}

}
