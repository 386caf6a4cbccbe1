/*
 * Opens a user page for the Long stored in the clicked view's tag, attributed to MY_FEED.
 */
package com.priberio.ui.widget.switchablefeed;

import android.view.View;

import com.priberio.analytics.FeedScreen;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class UserClickListener implements View.OnClickListener {

	final SwitchableFeedAdapter	adapter;

	UserClickListener(SwitchableFeedAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		// The tag must be a Long and the context a RootTabActivity, or the casts throw.
		Navigation.openUserPage((RootTabActivity) v.getContext(), (Long) v.getTag(), FeedScreen.MY_FEED);
	}

}
