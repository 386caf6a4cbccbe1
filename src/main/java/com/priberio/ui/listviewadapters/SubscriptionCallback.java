/*
 * Receives the unsubscribe response and moves its handling to the UI thread, through the activity
 * behind the listener's inflater.
 */
package com.priberio.ui.listviewadapters;

import android.app.Activity;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.SubscriptionResult;

final class SubscriptionCallback implements Callback {

	final FollowButtonClickListener parentListener;
	SubscriptionCallback(final FollowButtonClickListener caller) {
		super();
		parentListener = caller;
	}

	@Override
	public final void onDone(final ParsedResponse resp) {
		// A null response passes the cast and is handled by the runnable. A response of another
		// type throws here.
		final SubscriptionResult response = (SubscriptionResult) resp;
		((Activity) parentListener.inflater.getContext()).runOnUiThread(new SubscriptionResultRunnable(this,response));
	}
}
