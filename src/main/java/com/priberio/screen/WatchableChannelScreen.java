/*
 * Base for screens that show one channel and let the user watch or unwatch it; subclasses supply
 * the view ids and the channel type. On creation it shows the stored basic channel record and
 * starts a background fetch of full details. That fetch enables the watch button and fills in the
 * follower and post counts. Watching or unwatching disables the button and sends the request off
 * the UI thread. On success it flips the followed flag and changes the follower count by one; on
 * failure it restores the previous button text.
 */
package com.priberio.screen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;
import com.priberio.request.UnWatchChannel;
import com.priberio.request.WatchChannel;
import com.priberio.screen.clicklistener.VerifySignStatusOnClickListener;

public abstract class WatchableChannelScreen extends ScreenWithSwitchableFeed {

	public static final String CHANNEL_ID = "channel_id";

	protected TextView channelName;
	protected Channel channel;
	protected TextView mediaNumberView;
	protected Button watchButton;
	protected Button watchersButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The detail fetch starts before the basic record is checked, so its callback may arrive
		// after this method has finished the screen; the isFinishing check in that callback
		// handles this case.
		getChannelDetails();
		channel = Data.getInstance(getApplicationContext()).getChannelBasic(objectId);

		if (channel == null) {

			ScreenStack.getInstance().showDashboard(this);
			finish();
		}
		else {

			channelName = (TextView) findViewById(getChannelNameResId());
			channelName.setText(channel.getName());

			watchButton = (Button) findViewById(getWatchButtonResId());
			// The button stays disabled with the intermediate text until getChannelDetails reports
			// whether the channel is followed.
			watchButton.setText(R.string.channel_watch_btn_intermediate_text);
			watchButton.setTextColor(channel.getBackgroundColor());
			watchButton.setEnabled(false);


			watchersButton = (Button) findViewById(getWatchersButtonResId());
			watchersButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Toast.makeText(getApplicationContext(), R.string.common_comming_soon, Toast.LENGTH_SHORT).show();


				}
			});

			watchButton.setOnClickListener(new VerifySignStatusOnClickListener() {

				@Override
				public void onClickOfLoggedInUser(View v) {

					// The followed flag is read at click time, so the request sent matches the
					// state the button currently shows.
					if (channel.isFollowed()) {

						unWatchChannel();
					}
					else {

						watchChannel();
					}
				}
			});
		}
	}

	protected void hideListViewAndShowProgressBar() {

		if (switchableFeed != null) {

			// INVISIBLE keeps the feed's layout space, whereas GONE would release it.
			switchableFeed.setVisibility(View.INVISIBLE);
		}

		ViewGroup progressBar = (ViewGroup) findViewById(R.id.loading_view);
		progressBar.setVisibility(View.VISIBLE);
	}

	protected abstract int getWatchButtonResId();

	protected abstract int getWatchersButtonResId();

	protected abstract int getChannelNameResId();

	protected abstract int getMediaNumberResId();

	/**
	 * Passed to the detail request, so each subclass loads its own kind of channel.
	 */
	protected abstract Channel.Type getChannelType();

	protected void getChannelDetails() {

		new Thread() {

			public void run() {

				try {

					// Replaces the basic record with the detailed one; later watch toggles and
					// count updates read this object.
					channel = Data.getInstance(getApplicationContext()).getChannelWithDetails(objectId, getChannelType());
				}
				catch (NetworkException e) {
					// After a network error nothing is posted to the UI thread, so the watch
					// button stays disabled with the intermediate text.
					ScreenStack.getInstance().showNetworkErrorToastMessage(handler, WatchableChannelScreen.this);
					return;
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// A finishing screen, as for an unknown channel, may have no buttons to update.
						if (isFinishing()) {

							return;
						}
						watchButton.setEnabled(true);
						if (channel.isFollowed()) {

							watchButton.setText(R.string.channel_unwatch_btn_text);
						}
						else {

							watchButton.setText(R.string.channel_watch_btn_text);
						}

						watchersButton.setText(channel.getStringFollowersNum());

						mediaNumberView = (TextView) findViewById(getMediaNumberResId());
						if (mediaNumberView != null) {

							mediaNumberView.setText(channel.getStringPostsNum());
						}
					}
				});
			}
		}.start();
	}

	protected void watchChannel() {

		// Disabling the button first stops a second tap from sending a duplicate request while
		// this one runs.
		watchButton.setEnabled(false);
		watchButton.setText(R.string.channel_watch_btn_intermediate_text);
		new Thread() {

			public void run() {

				final WatchChannel watchChannel = new WatchChannel(getApplicationContext(), channel.getID());
				// The result and toggleFollowed run on this background thread, while the follower
				// count changes only inside the UI runnable.
				final boolean requestResult = watchChannel.getRequestResult();

				int buttonNewTextResource;
				if (requestResult) {

					// the call succeeded
					channel.toggleFollowed();
					buttonNewTextResource = R.string.channel_unwatch_btn_text;
				}
				else {

					// On failure the button goes back to the watch text because the channel is
					// still not followed.
					buttonNewTextResource = R.string.channel_watch_btn_text;
				}

				final int finalButtonTextResource = buttonNewTextResource; // only final variable can be passed from thread to UI thread

				runOnUiThread(new Runnable() {

					public void run() {

						watchButton.setText(finalButtonTextResource);
						watchButton.setEnabled(true);
						if (requestResult) {

							// Example: a count of 41 becomes 42 and the watchers button shows the
							// new string; a failed request leaves the count unchanged.
							channel.setFollowersNum(channel.getFollowersNum() + 1);
							watchersButton.setText(channel.getStringFollowersNum());
						}
					}
				});
			}
		}.start();
	}

	protected void unWatchChannel() {

		watchButton.setEnabled(false);
		watchButton.setText(R.string.channel_watch_btn_intermediate_text);

		new Thread() {

			public void run() {

				final UnWatchChannel unWatchChannel = new UnWatchChannel(getApplicationContext(), channel.getID());
				final boolean requestResult = unWatchChannel.getRequestResult();

				int buttonNewTextResource;
				if (requestResult) {

					// the call succeeded
					channel.toggleFollowed();
					buttonNewTextResource = R.string.channel_watch_btn_text;
				}
				else {

					// On failure the button goes back to the unwatch text because the channel is
					// still followed.
					buttonNewTextResource = R.string.channel_unwatch_btn_text;
				}

				final int finalButtonTextResource = buttonNewTextResource; // only final variable can be passed from thread to UI thread

				runOnUiThread(new Runnable() {

					public void run() {

						watchButton.setText(finalButtonTextResource);
						watchButton.setEnabled(true);
						if (requestResult) {

							// Mirrors watchChannel: on success a count of 42 becomes 41.
							channel.setFollowersNum(channel.getFollowersNum() - 1);
							watchersButton.setText(channel.getStringFollowersNum());
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void setObjectId() {

		// Reads the channel id from the CHANNEL_ID extra into the inherited objectId, which both
		// channel lookups use; a missing extra gives 0.
		objectId = getIntent().getExtras().getLong(CHANNEL_ID);
	}
}
