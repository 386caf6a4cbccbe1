/*
 * Shows three tabs of lists for one user: users they follow, channels they follow, and their
 * followers. Selecting a tab marks it as the only selected, disabled button and hides the list. It
 * then starts a background thread that runs the matching request. The result is posted back to the
 * UI thread and shown only if that tab is still active and that thread is the latest one started.
 * Showing a result swaps in a new adapter, recycles the old one and hides the progress bar.
 */
package com.priberio.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.priberio.R;
import com.priberio.adapter.ListOfChannelsAdapter;
import com.priberio.adapter.ListOfFollowersAdapterWatchersScreen;
import com.priberio.adapter.ListOfWatchedUsersAdapterWatchersScreen;
import com.priberio.adapter.RecycableAdapter;
import com.priberio.data.Channel;
import com.priberio.data.User;
import com.priberio.request.GetFollowedChannels;
import com.priberio.request.GetFollowedUsers;
import com.priberio.request.GetFollowers;

import java.util.List;

public class UserWatchersScreen extends ScreenWithContextMenu implements View.OnClickListener {

	public static final String USER_ID = "user_id";
	public static final String MEDIA_ID = "mediaId";
	public static final String MEDIA_TYPE = "mediaType";

	private Button followedUsersButton;
	private Button followedChannelsButton;
	private Button followersButton;

	/**
	 * chooseTab restyles only the buttons in this array, so the array must be filled before the
	 * first chooseTab call, as onCreate does.
	 */
	private Button[] allTheTabs;
	private int activeTabId;

	private long userId;
	/**
	 * Id of the most recently started fetch thread, written on the UI thread just before start().
	 * isValidThread compares against it so that results from a superseded fetch are dropped.
	 */
	private long currentThreadId;
	private ProgressBar progressBar;
	/**
	 * The adapter currently shown, null until the first result arrives; each new result recycles
	 * it before replacing it.
	 */
	private RecycableAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_watchers_screen);

		// Bundle.getLong returns 0 when the USER_ID extra is absent.
		userId = getIntent().getExtras().getLong(USER_ID);

		listView = (ListView) findViewById(R.id.data_source_list);

		// Init UI
		followedUsersButton = (Button) findViewById(R.id.followed_users_button);
		followedChannelsButton = (Button) findViewById(R.id.followed_channels_button);
		followersButton = (Button) findViewById(R.id.followers_button);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);

		followedChannelsButton.setOnClickListener(this);
		followedUsersButton.setOnClickListener(this);
		followersButton.setOnClickListener(this);
		allTheTabs = new Button[] { followedChannelsButton, followedUsersButton, followersButton };

		// init Tab
		chooseTab(R.id.followed_users_button);

		// Shows the "follows" by default 
		this.startGetFollowedUsers();
	}

	/**
	 * The active tab is disabled and a disabled button receives no clicks, so onClick only fires
	 * when the user switches to a different tab.
	 */
	private void chooseTab(int tabId) {

		this.activeTabId = tabId;
		for (Button tab : allTheTabs) {

			if (tab.getId() == tabId) {

				tab.setSelected(true);
				tab.setEnabled(false);
				tab.setTextAppearance(getApplicationContext(), R.style.CommonTabSelectedFont);
			}
			else {

				tab.setSelected(false);
				tab.setEnabled(true);
				tab.setTextAppearance(getApplicationContext(), R.style.CommonTabUnselectedFont);
			}
		}
	}

	@Override
	public void onClick(View v) {

		int clickedButtonId = v.getId();
		this.progressBar.setVisibility(View.VISIBLE);
		// The new tab id is recorded before the fetch starts, so a late result from the previous
		// tab fails isValidThread. Example: while followed users is loading, tapping followers
		// sets activeTabId to followers_button, and the followed-users callback then shows
		// nothing.
		this.chooseTab(clickedButtonId);
		switch (clickedButtonId) {
		case R.id.followed_users_button:

			this.startGetFollowedUsers();
			break;

		case R.id.followed_channels_button:

			this.startGetFollowedChannels();
			break;

		case R.id.followers_button:

			this.startGetFollowers();
			break;
		}
	}

	private void startGetFollowers() {

		hidePreviousViewsAndShowProgressView();

		Thread getSearchResults = new Thread() {

			public void run() {

				final GetFollowers getFollowers;
				// If the request constructor throws, the thread ends without posting anything,
				// leaving the list hidden and the progress bar visible.
				try {
					getFollowers = new GetFollowers(getApplicationContext(), userId);
				}
				catch (Exception e) {
					return;
				}

				// Inside run() this is the fetch thread's own id, the same value stored in
				// currentThreadId before start().
				final long threadId = Thread.currentThread().getId();
				runOnUiThread(new Runnable() {

					public void run() {

						// This check runs on the UI thread, the same thread that writes
						// activeTabId and currentThreadId, so it sees their latest values.
						if (isValidThread(threadId, R.id.followers_button)) {

							displayResults(getFollowers.getListOfUsers(), getFollowers.getMaxNumberOfUsers(), true);
						}
					}
				});
			}
		};

		// The id is recorded before start(), so it is already in place when the thread's callback
		// reaches the UI thread.
		this.currentThreadId = getSearchResults.getId();
		getSearchResults.start();
	}

	private void startGetFollowedUsers() {

		hidePreviousViewsAndShowProgressView();

		Thread getSearchResults = new Thread() {

			public void run() {

				final GetFollowedUsers getFollowedUsers;
				try {

					getFollowedUsers = new GetFollowedUsers(getApplicationContext(), userId);
				}
				catch (Exception e) {
					return;
				}

				final long threadId = Thread.currentThread().getId();
				runOnUiThread(new Runnable() {

					public void run() {

						if (isValidThread(threadId, R.id.followed_users_button)) {

							displayResults(getFollowedUsers.getListOfUsers(), getFollowedUsers.getMaxNumberOfUsers(), false);
						}
					}
				});
			}
		};

		this.currentThreadId = getSearchResults.getId();
		getSearchResults.start();
	}

	private void startGetFollowedChannels() {

		hidePreviousViewsAndShowProgressView();

		Thread getSearchResults = new Thread() {

			public void run() {

				List<Channel> listOfChannels;
				final GetFollowedChannels getFollowedChannels;

				try {

					getFollowedChannels = new GetFollowedChannels(getApplicationContext(), userId, 1, -1);
					listOfChannels = getFollowedChannels.getListOfChannels();
				}
				catch (Exception e) {
					return;
				}

				final List<Channel> channelsForUi = listOfChannels;

				final long threadId = Thread.currentThread().getId();
				runOnUiThread(new Runnable() {

					public void run() {

						if (isValidThread(threadId, R.id.followed_channels_button)) {

							// Channels use the overload that takes a List<Channel>, with the total
							// taken from getAllTheChannelsNumber.
							displayResults(channelsForUi, getFollowedChannels.getAllTheChannelsNumber());
						}
					}
				});
			}
		};

		this.currentThreadId = getSearchResults.getId();
		getSearchResults.start();
	}

	/**
	 * Both the tab and the thread must match; a mismatch means the user left the tab or a newer
	 * fetch replaced this one.
	 */
	private boolean isValidThread(long threadId, int tabId) {

		if (this.activeTabId == tabId && this.currentThreadId == threadId)
			return true;

		return false;
	}

	/**
	 * A null list leaves the screen as it is. isFollowers selects the followers adapter for the
	 * followers tab and the watched users adapter for the followed users tab.
	 */
	private void displayResults(List<User> listOfUsers, int overallResultsCount, boolean isFollowers) {

		if (listOfUsers != null) {

			this.listView.setVisibility(View.GONE);
			if (adapter != null)
				adapter.recycle();

			if (isFollowers)
				adapter = new ListOfFollowersAdapterWatchersScreen(this, this.userId, listOfUsers, overallResultsCount);
			else
				adapter = new ListOfWatchedUsersAdapterWatchersScreen(this, this.userId, listOfUsers, overallResultsCount);

			this.listView.setAdapter(adapter);
			this.adapter.notifyDataSetChanged();
			this.listView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
		}
	}

	private void displayResults(List<Channel> listOfChannels, int overallResultsCount) {

		if (listOfChannels != null) {

			listView.setVisibility(View.GONE);
			if (adapter != null)
				adapter.recycle();
			adapter = new ListOfChannelsAdapter(this, this.userId, listOfChannels, overallResultsCount);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the list is hidden here; callers make the progress bar visible themselves, as onCreate
	 * and onClick do.
	 */
	private void hidePreviousViewsAndShowProgressView() {

		this.listView.setVisibility(View.GONE);
	}
}
