/*
 * A thread that reads the friend ids from the root activity's Twitter client and imports them as
 * decimal-string tokens. An empty list clears twitterPending, shows the no-friends toast, hides
 * progress when isConnecting() is false and marks the Twitter button connected. Otherwise one
 * request is sent with a TwitterImportCallback. Any exception clears twitterPending, posts
 * TwitterFailedUi and shows the failed-connection toast.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.ImportFriendsFromContactsRequest;
import com.priberio.network.request.SocialSource;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class TwitterConnectThread extends Thread {

	final ImportFriendsFragment fragment;

	TwitterConnectThread(ImportFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		try {
			long[] ids = ((RootTabActivity) fragment.getActivity()).twitter.getFriendsIDs(-1L).getIDs();
			int counter = 0;
			// There is one slot per id, filled in order. For example, ids [12, 34] give ["12",
			// "34"].
			String[] cookies = new String[ids.length];
			for (long id : ids) {
				cookies[counter++] = String.valueOf(id);
			}

			if (cookies.length == 0) {
				fragment.twitterPending = false;
				Navigation.showToastResource(fragment.getActivity(),
						R.string.opening_move_no_friends_found_twitter, Toast.LENGTH_LONG);
				if (!fragment.isConnecting()) {
					((RootTabActivity) fragment.getActivity()).hideProgress();
				}
				fragment.markConnected(R.id.twitter_connection_button);
			} else {
				new ImportFriendsFromContactsRequest(new TwitterImportCallback(this),
						SocialSource.TWITTER, cookies);
			}
		} catch (Exception e) {
			fragment.twitterPending = false;
			fragment.runOnUiThreadSafely(new TwitterFailedUi(this));
			Navigation.showToastResource(fragment.getActivity(),
					R.string.opening_move_twitter_failed_connection, Toast.LENGTH_LONG);
		}
	}
}
