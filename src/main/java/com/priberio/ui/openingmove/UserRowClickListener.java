/*
 * When a user row is clicked, opens that user's page. The clicked view's context is cast to
 * RootTabActivity, the user's boxed id is unboxed, and a null feed screen is passed.
 */
package com.priberio.ui.openingmove;

import android.view.View;

import com.priberio.analytics.FeedScreen;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class UserRowClickListener implements View.OnClickListener
{

	final ImportFriendsFragment fragment;
	 final PriberioUser user;

	UserRowClickListener(ImportFriendsFragment fragment, PriberioUser user)
	{
		this.fragment = fragment;
		this.user = user;
	}

	@Override
	public final void onClick(View v)
	{
		Navigation.openUserPage((RootTabActivity)v.getContext(), this.user.getId().longValue(), (FeedScreen) null);
	}
}
