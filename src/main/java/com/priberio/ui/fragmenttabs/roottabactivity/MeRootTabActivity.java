/*
 * Root activity of the "me" tab. It supplies MeTabFragment's class name and the tab name "me" to
 * RootTabActivity, hides both counter badges once the base layout exists, and answers dialog
 * requests through an optional settings DialogProvider.
 */
package com.priberio.ui.fragmenttabs.roottabactivity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.priberio.R;
import com.priberio.ui.fragmenttabs.MeTabFragment;
import com.priberio.ui.settings.DialogProvider;

public class MeRootTabActivity extends RootTabActivity {

	private DialogProvider settingsDialogs;

	@Override
	public final String getFragmentClassName() {
		return MeTabFragment.class.getName();
	}

	@Override
	protected final String getTabName() {
		return "me";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.snap_tab_inbox_counter_notifications).setVisibility(View.GONE);
		findViewById(R.id.snap_tab_notifications_counter_notifications).setVisibility(View.GONE);
	}

	@Override
	protected Dialog onCreateDialog(int id){
		// The id argument is ignored, so every dialog id gets the provider's dialog; with no
		// provider set, null is returned.
		return settingsDialogs != null ? settingsDialogs.getDialog() : null;
	}
}
