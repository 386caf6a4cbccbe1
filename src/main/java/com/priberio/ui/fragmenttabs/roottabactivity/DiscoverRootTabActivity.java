/*
 * Root activity of the "discover" tab: it names DiscoverTabFragment as the fragment class and
 * "discover" as the tab name for RootTabActivity, then hides the counter badges after the base
 * layout is built.
 */
package com.priberio.ui.fragmenttabs.roottabactivity;

import android.os.Bundle;
import android.view.View;

import com.priberio.R;
import com.priberio.ui.fragmenttabs.DiscoverTabFragment;

public class DiscoverRootTabActivity extends RootTabActivity {

	@Override
	public final String getFragmentClassName() {
		return DiscoverTabFragment.class.getName();
	}

	@Override
	protected final String getTabName() {
		return "discover";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These badge views come from the layout set up by super.onCreate, so they can only be
		// looked up after that call; the News tab fills them with counts, but this tab hides them.
		findViewById(R.id.snap_tab_inbox_counter_notifications).setVisibility(View.GONE);
		findViewById(R.id.snap_tab_notifications_counter_notifications).setVisibility(View.GONE);
	}

}
