/*
 * Opens the user page for the user at a fixed position in a subscribed-users list. The user is
 * read from the list at tap time. The context must be a RootTabActivity and the element a
 * PriberioUser, or the casts throw.
 */
package com.priberio.ui.listviewadapters;

import android.view.View;

import com.priberio.analytics.FeedScreen;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import java.util.List;

/**
 * User page redirect listener
 */
final class UserPageClickListener implements View.OnClickListener {
SubscribedUsersAdapter adapter;
final List users;
final int position;
UserPageClickListener(SubscribedUsersAdapter adapter,final List users,final int position){
	super();
	this.adapter = adapter;
	this.users = users;
	this.position = position;
}
	@Override
	public void onClick(View v) {
		Navigation.openUserPage(((RootTabActivity) v.getContext()), ((PriberioUser)(users.get(position))).getId(),FeedScreen.SUBSCRIBED_USERS_LIST);
	}
}
