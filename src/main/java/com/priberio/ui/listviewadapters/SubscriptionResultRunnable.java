/*
 * Applies an unsubscribe result on the UI thread. On success it clears the user's subscription
 * fields, drops the row and refreshes the list, lowers the signed-in user's subscribed count and
 * shows a success toast. A null response shows a generic error, and a failed one shows its
 * userInfo text. The loading dialog is dismissed in every case.
 */
package com.priberio.ui.listviewadapters;

import android.app.Activity;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.SubscriptionResult;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;

final class SubscriptionResultRunnable extends SafeRunnable {
	final  SubscriptionCallback parentCallback;
	final SubscriptionResult response;
	SubscriptionResultRunnable(final SubscriptionCallback caller,final SubscriptionResult result) {
		super();
		parentCallback = caller;
		response = result;
	}

	@Override
	public final void safeRun() {
		if ((response != null) && response.success) {
			
			parentCallback.parentListener.user.setPriberioMemeToSubscribedUsers(Long.valueOf(0));
			parentCallback.parentListener.user.setIsSubscribed(false);
			
			// Removes by index. Position 2 in a list of four drops the third user, and later rows
			// shift up by one.
			parentCallback.parentListener.users.remove(parentCallback.parentListener.position);
			parentCallback.parentListener.adapter.notifyDataSetChanged();
			// The count never goes below zero: a count of 0 gives max(0, -1) = 0.
			UserSession.getInstance().getMe().setSubscribedCount(Math.max(0, UserSession.getInstance().getMe().getSubscribedCount()-1));
			Navigation.showToastResource(((Activity) parentCallback.parentListener.inflater.getContext()), R.string.action_btn_user_screen_successfully_unsubscribed, Toast.LENGTH_SHORT);
			
			
		}
		else if (response == null) {
			Navigation.showToastResource(((Activity) parentCallback.parentListener.inflater.getContext()), R.string.action_btn_user_screen_unsubscribed_error_msg, Toast.LENGTH_SHORT);
		} else {			Navigation.showToastText(((Activity) parentCallback.parentListener.inflater.getContext()), response.userInfo, Toast.LENGTH_SHORT);}		parentCallback.parentListener.adapter.loadingDialog.dismiss();
	}

}
