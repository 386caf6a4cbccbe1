/*
 * Starts removing a subscription when a row's follow button is tapped. It builds a
 * DeleteSubscriptionRequest for the row's user, with a SubscriptionCallback that carries this
 * listener's adapter, inflater, list and position on to the result handling, then shows a progress
 * dialog.
 */
package com.priberio.ui.listviewadapters;

import android.view.LayoutInflater;
import android.view.View;

import com.priberio.network.request.DeleteSubscriptionRequest;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.dialog.ProgressWorkingDialog;

import java.util.List;

final class FollowButtonClickListener implements View.OnClickListener{
final	LayoutInflater inflater;
final PriberioUser user;
final List users;
final int position;
final SubscribedUsersAdapter adapter;
FollowButtonClickListener(final SubscribedUsersAdapter adapter,final LayoutInflater inflater,final PriberioUser user,final List users,final int position){
	super();
	this.adapter = adapter;
	this.inflater = inflater;
	this.user = user;
	this.users = users;
	this.position = position;
	}
	
	@Override
	public final void onClick(final View v) {
		// The dialog is stored on the adapter so that SubscriptionResultRunnable can dismiss it
		// later; a second tap before the result arrives replaces the stored dialog.
		adapter.loadingDialog = new ProgressWorkingDialog(inflater.getContext());
		final DeleteSubscriptionRequest deleteSubscription = new DeleteSubscriptionRequest(new SubscriptionCallback(this),this.user.getId());
	adapter.loadingDialog.show();
	}
}
