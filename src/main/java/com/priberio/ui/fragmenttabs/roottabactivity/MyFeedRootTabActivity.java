/*
 * Root activity of the "myFeed" tab. It names MyFeedTabFragment as its fragment, hides both
 * counter badges after the base layout is built, and then creates a FacebookTeaserPrompt for this
 * activity.
 */
package com.priberio.ui.fragmenttabs.roottabactivity;

import android.os.Bundle;
import android.view.View;

import com.priberio.R;
import com.priberio.prompt.FacebookTeaserPrompt;
import com.priberio.ui.fragmenttabs.MyFeedTabFragment;

public class MyFeedRootTabActivity extends RootTabActivity {

	@Override
	public final String getFragmentClassName() {
		return MyFeedTabFragment.class.getName();
	}

	@Override
	protected final String getTabName() {
		return "myFeed";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.snap_tab_inbox_counter_notifications).setVisibility(View.GONE);
		findViewById(R.id.snap_tab_notifications_counter_notifications).setVisibility(View.GONE);
		// No reference to the prompt is kept, so any effect must come from its constructor taking
		// this activity.
		new FacebookTeaserPrompt(this);
	}

}
