/*
 * Shows a logged-in user's feed in one of two tabs, kept in a static field so a new instance
 * reopens the last one. The shelves tab is a vertical list with a followed-users row first and
 * then one row per followed channel, each holding a horizontal strip of medias. The recent tab is
 * the inherited switchable list or grid of a paged feed. The base screen's hooks (initData,
 * initAdapter, initFeedControl, refreshScreenContents) each branch on the tab. Strip medias load
 * on a three-thread pool, first from cache and then fresh, and reach the UI only if the row's tag
 * still names the same channel.
 */
package com.priberio.screen.feedscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.adapter.GridOfItemsAdapter;
import com.priberio.adapter.ListOfBigItemsAdapter;
import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.data.FeedList;
import com.priberio.data.FollowedChannels;
import com.priberio.data.FollowedUsersList;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.data.ShelvesList;
import com.priberio.exception.NetworkException;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.ThumbsImageLoader;
import com.priberio.request.APIConstants;
import com.priberio.screen.ScreenWithListOfMedia;
import com.priberio.screen.ScreenWithSwitchableFeed;
import com.priberio.screen.Utils;
import com.priberio.screen.customviews.HorizontalListView;
import com.priberio.screen.switchablelist.SwitchableFeed;
import com.priberio.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Displays an adapted media feed per user's request, according to user's
 * subscriptions.
 * 
 */
public class FeedScreen extends ScreenWithSwitchableFeed {

	/**
	 * Used to store the selection of a channel feed to be enlarged in a
	 * dedicated screen.
	 */
	private static final String LAST_SEEN_STRIP_ID = "last_seen_strip_id";
	/**
	 * Extras key for the position of the tapped media inside its strip. It is written when a media
	 * is clicked, and onCreate reads it back from the intent extras to set the strip's selection.
	 */
	private static final String MEDIA_INSIDE_STRIP_INDEX = "media_inside_strip_index";

	/**
	 * The amount of threads that are used to load medias.
	 */
	private static final int SHELVES_THREADS_RUNNING_MAX_COUNT = 3;

	/**
	 * When a channel representation is rendered as the list of shelves (rather
	 * than the list of pure RECENT FEED medias) this is its background color's
	 * rounded corners' radius.
	 */
	private static final float CHANNELS_BOX_ROUNDED_CORNERS_RADIUS = 5f;

	/**
	 * When a channel representation is rendered as the list of shelves (rather
	 * that the list of pure RECENT FEED medias) the feed of followed users is
	 * rendered with the following variable as background color.
	 */
	private static final int FOLLOWED_USERS_CHANNEL_COLOR = 0xFF282828;

	/**
	 * When a channel representation is rendered as the list of shelves (rather
	 * that the list of pure RECENT FEED medias) the feed of followed users is
	 * rendered with the following variable as ID.
	 */
	private static final long FOLLOWED_USERS_CHANNEL_ID = -1;

	/**
	 * The tab currently displayed - SHELVES or RECENT.
	 */
	private static ActiveTab activeTab = ActiveTab.SHELVES;

	/**
	 * The list of followed channels retrieved from API.
	 */
	private FollowedChannels followedChannels;

	/**
	 * Used to create all views in this screen.
	 */
	private LayoutInflater inflater;

	/**
	 * The adapter inflating the list of shelves.
	 */
	ShelvesAdapter shelvesAdapter;

	/**
	 * The button selecting the SHELVES tab.
	 */
	private Button shelvesTab;

	/**
	 * The button selecting the RECENT tab.
	 */
	private Button recentTab;

	/**
	 * List the details of the channels and associated media lists to display
	 * (per user's request).
	 */
	List<ShelvesList> listOfShelvesList;

	/**
	 * Shown when there's no result to show to user.
	 */
	TextView notWatchingAnythingTextView;

	/**
	 * Runs the jobs loading the medias of the shelves.
	 */
	private ExecutorService shelvesThreadsPool;

	/**
	 * The last page retrieved from the followed channels API.
	 */
	private int currentShelvesPage = 1;

	/**
	 * Channel id read from extras under LAST_SEEN_STRIP_ID. When that channel's strip is first
	 * bound with medias, the strip scrolls to mediaInsideStripIndex and this value becomes -2.
	 */
	long lastSeenChannelId = -1;
	/**
	 * Row position in the shelves ListView passed to setSelection in initFeedControl. addShelves
	 * computes it from lastSeenChannelId.
	 */
	private int lastSeenStripId = 0;
	/**
	 * Media position restored inside the strip whose channel matches lastSeenChannelId.
	 */
	int mediaInsideStripIndex = 0;

	/**
	 * Extras are read before super.onCreate. When the user is not logged in, only the login screen
	 * is shown, and the inflater, tabs and thread pool stay null, which is why onDestroy checks
	 * the pool.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(LAST_SEEN_STRIP_ID)) {
				lastSeenChannelId = extras.getLong(LAST_SEEN_STRIP_ID);
			}

			if (extras.containsKey(MEDIA_INSIDE_STRIP_INDEX)) {
				mediaInsideStripIndex = extras.getInt(MEDIA_INSIDE_STRIP_INDEX);
			}
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feed_screen);
		// if the user is not logged in
		if (!UserSession.getInstance().isLoggedIn()) {
			// show login screen and a toast message requesting to log in
			ScreenStack.getInstance()
					.showToastMessage(this, R.string.common_login_prompt_text);
			ScreenStack.getInstance().showLoginScreen(this);

		} else { // user IS LOGGED IN
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			shelvesTab = (Button) findViewById(R.id.shelves_tab);
			recentTab = (Button) findViewById(R.id.recent_tab);
			notWatchingAnythingTextView = (TextView) findViewById(R.id.not_watching_anything);

			// Switching to shelves sets the static tab first, because every later step reads
			// activeTab to decide what to show and load.
			shelvesTab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activeTab = ActiveTab.SHELVES;
					toRefresh = true;
					notWatchingAnythingTextView.setVisibility(View.GONE);
					chooseShelvesTab();
					setScreenWithMediaListType();
					hideFeedAndShowProgressBar();
					stopAlreadyRunningThread();
					startDisplayFeedOfMediaThread();
				}
			});

			recentTab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recycles the strips' image loaders while the shelves list still holds its
					// ShelvesAdapter. recycleShelves returns early once another adapter is in
					// place.
					recycleShelves();
					activeTab = ActiveTab.RECENT;
					toRefresh = true;
					notWatchingAnythingTextView.setVisibility(View.GONE);
					chooseRecentTab();
					setScreenWithMediaListType();
					hideFeedAndShowProgressBar();
					stopAlreadyRunningThread();
					startDisplayFeedOfMediaThread();
				}
			});

			// A single pool serves every strip's load jobs, so at most three network fetches run
			// at once. After onDestroy calls shutdownNow, execute throws
			// RejectedExecutionException, which getMediasFromNetwork catches.
			shelvesThreadsPool = Executors
					.newFixedThreadPool(SHELVES_THREADS_RUNNING_MAX_COUNT);
			// activeTab is static, so a new instance opens on whichever tab was last chosen.
			if (activeTab == ActiveTab.SHELVES) {
				chooseShelvesTab();
			} else {
				chooseRecentTab();
			}
		}
	}

	@Override
	public void onDestroy() {
		// The strips are recycled only when the shelves tab is showing. The recent-tab click
		// already recycled them when the user left shelves.
		if (activeTab == ActiveTab.SHELVES) {
			recycleShelves();
		}
		if (shelvesThreadsPool != null) {
			shelvesThreadsPool.shutdownNow();
		}
		super.onDestroy();
	}

	/**
	 * Releases the image loader and media list of each strip row currently attached to the shelves
	 * ListView. Rows that are not children at the moment are not reached. It does nothing unless
	 * the list's adapter is a ShelvesAdapter.
	 */
	private void recycleShelves() {
		ListView shelvesFeed = (ListView) findViewById(R.id.list);
		if (shelvesFeed == null || shelvesFeed.getAdapter() == null
				|| !(shelvesFeed.getAdapter() instanceof ShelvesAdapter)) {
			return;
		}
		for (int i = 0; i < shelvesFeed.getChildCount(); i++) {
			View possibleHorizontalListView = shelvesFeed.getChildAt(i)
					.findViewById(R.id.horizontal_listview);
			if (possibleHorizontalListView != null) {
				HorizontalListView horizontalListView = (HorizontalListView) possibleHorizontalListView;
				HorizontalChannelsAdapter horizontalChannelsAdapter = (HorizontalChannelsAdapter) horizontalListView
						.getAdapter();
				if (horizontalChannelsAdapter != null) {
					horizontalChannelsAdapter.recycle();
				}
			}
		}
	}

	/**
	 * Shows either the switchable feed (recent) or the shelves ListView, builds or reuses the
	 * adapter, and restores the scroll position. Any exception, such as a missing view, is caught,
	 * which leaves the screen as it was.
	 */
	@Override
	protected void initFeedControl() {
		try {
			ListView listView = (ListView) findViewById(R.id.list);
			switchableFeed = (SwitchableFeed) findViewById(R.id.switchable_feed);
			((ViewGroup) findViewById(R.id.loading_view))
					.setVisibility(View.INVISIBLE);
			if (activeTab == ActiveTab.RECENT) {
				switchableFeed.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
			} else {
				switchableFeed.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
			}
			setScreenWithMediaListType();

			initAdapter();

			// In the recent tab, the selection comes from the inherited itemPosition, and the
			// adapter gets getNextPageRunnable so it can request further pages itself.
			if (activeTab == ActiveTab.RECENT) {
				if (getMediasPresentation() == MediasPresentation.LISTVIEW) {
					switchableFeed.setListViewAdapter(adapter);
					switchableFeed.setListViewSelection(itemPosition);

				} else {
					switchableFeed.setGridViewAdapter(adapter);
					switchableFeed.setGridViewSelection(itemPosition);

				}
				adapter.setGetNewPageRunnable(getNextPageOfMediaRunnable());
			} else {
				// Scrolls the shelves list to the row of the channel the user last opened.
				listView.setAdapter(shelvesAdapter);
				listView.setSelection(lastSeenStripId);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Called after activeTab has already been switched, so it hides the view of the tab being
	 * left. For example, clicking shelves hides switchableFeed. The loading view stays visible
	 * until initFeedControl hides it.
	 */
	private void hideFeedAndShowProgressBar() {
		if (activeTab == ActiveTab.SHELVES) {
			if (switchableFeed != null)
				switchableFeed.setVisibility(View.INVISIBLE);
		} else {
			final ListView shelvesList = (ListView) findViewById(R.id.list);
			if (shelvesList != null)
				shelvesList.setVisibility(View.INVISIBLE);
		}

		((ViewGroup) findViewById(R.id.loading_view))
				.setVisibility(View.VISIBLE);

	}

	/**
	 * The chosen tab is disabled so it cannot be clicked again while shown, and the other tab is
	 * enabled.
	 */
	private void chooseShelvesTab() {
		recentTab.setSelected(false);
		shelvesTab.setSelected(true);
		recentTab.setEnabled(true);
		shelvesTab.setEnabled(false);
		recentTab.setTextAppearance(getApplicationContext(),
				R.style.CommonTabUnselectedFont);
		shelvesTab.setTextAppearance(getApplicationContext(),
				R.style.CommonTabSelectedFont);
	}

	private void chooseRecentTab() {
		shelvesTab.setSelected(false);
		recentTab.setSelected(true);
		shelvesTab.setEnabled(true);
		recentTab.setEnabled(false);
		shelvesTab.setTextAppearance(getApplicationContext(),
				R.style.CommonTabUnselectedFont);
		recentTab.setTextAppearance(getApplicationContext(),
				R.style.CommonTabSelectedFont);
	}

	/**
	 * In the recent tab, a new list or grid adapter is built on every call. If only the
	 * presentation changed, for example a GridOfItemsAdapter on page 3 while the preference now
	 * says LISTVIEW, the new ListOfBigItemsAdapter starts at page 3; otherwise it starts at page
	 * 1. The ShelvesAdapter is created once and reused, taking totalMediasCount, which initData
	 * set to the overall channel count.
	 */
	@Override
	protected void initAdapter() {
		if (activeTab == ActiveTab.RECENT) {
			int startPage = 1;
			boolean isJustFeedTypeOnRecentSwitched = (getMediasPresentation() == MediasPresentation.LISTVIEW && adapter instanceof GridOfItemsAdapter)
					|| (getMediasPresentation() == MediasPresentation.GRIDVIEW && adapter instanceof ListOfBigItemsAdapter);
			if (isJustFeedTypeOnRecentSwitched) {
				startPage = adapter.getCurrentPage();
			}
			if (getMediasPresentation() == MediasPresentation.LISTVIEW) {
				adapter = new ListOfBigItemsAdapter(this, listOfMedia,
						totalMediasCount, startPage, screenWithMediaListType,
						objectId);
			} else {
				adapter = new GridOfItemsAdapter(this, listOfMedia,
						totalMediasCount, startPage, screenWithMediaListType,
						objectId);

			}
		} else {
			if (shelvesAdapter == null) {
				shelvesAdapter = new ShelvesAdapter(totalMediasCount);
			}
		}
	}

	@Override
	protected void refreshScreenContents() {
		// Shelves are redrawn only once initData has built listOfShelvesList.
		if (activeTab == ActiveTab.RECENT && adapter != null) {
			super.refreshScreenContents();
		} else {
			if (shelvesAdapter != null && listOfShelvesList != null) {
				shelvesAdapter.notifyDataSetChanged();
			}
		}
	}

	// Populate the scroller (per strip) by sending a job to the
	// threads to retrieve the medias from NETWORK. If the channel
	// medias were previously retrieved (and cached), fill up the
	// strip with them until the fresh medias are being retrieved by
	// the thread.
	private void populateScrollerWithMedias(HorizontalListView horizontalListview) {
		// The tag holds the channel id set in ShelvesAdapter.getView. If a cached list exists, the
		// first job shows it and then chains a fresh fetch; otherwise the first job fetches fresh
		// data directly.
		final long containerChannelId = (Long) horizontalListview.getTag();
		boolean isChannelCached = false;
		try {
			if (containerChannelId == FOLLOWED_USERS_CHANNEL_ID) {
				// Its holder stands before its first list has come.
				FollowedUsersList cached = Data.getInstance(getApplicationContext()).getFollowedUsersMedias(false);
				isChannelCached = cached != null && cached.getListOfMedia() != null;
			} else {
				isChannelCached = Data.getInstance(getApplicationContext())
						.getChannelWithMedia(containerChannelId,
								false) != null;
			}
		} catch (NetworkException e) {
			// Treated as not cached.
		}
		getMediasFromNetwork(horizontalListview, containerChannelId,
				!isChannelCached, true);
	}

	/**
	 * Queues a job on the shelves pool that loads one channel's medias and binds them to the
	 * strip. isCalledFirstTime forces the strip to be rebound even when the first media matches
	 * the cache.
	 */
	final void getMediasFromNetwork(HorizontalListView horizontalListview,
			final long containerChannelId, boolean toGetFreshContent,
			final boolean isCalledFirstTime) {
		GetMediasFromNetworkRunnable getMediasFromNetworkRunnable = new GetMediasFromNetworkRunnable(
				horizontalListview, containerChannelId, toGetFreshContent,
				isCalledFirstTime) {
			// Inside this anonymous subclass, horizontalListview, containerChannelId,
			// toGetFreshContent and isCalledFirstTime resolve to the fields that the
			// GetMediasFromNetworkRunnable constructor set.
			@Override
			public void run() {
				// Retrieve the media list of requested channel.
				List<Media> channelMedias;
				try {
					if (containerChannelId == FOLLOWED_USERS_CHANNEL_ID) {
						channelMedias = Data.getInstance(
								getApplicationContext()).getFollowedUsersMedias(
								toGetFreshContent).getListOfMedia();
					} else {
						channelMedias = Data.getInstance(
								getApplicationContext()).getChannelWithMedia(
								containerChannelId, toGetFreshContent)
								.getListOfMedia();
					}
				} catch (NetworkException e) {
					// Unable to retrieve channel medias. Terminating thread.
					return;
				}

				// The shelves list always starts with the followed-users shelf, so a size above 1
				// means at least one channel shelf exists.
				boolean userWatchesAnyChannel = listOfShelvesList.size() > 1;
				boolean userWatchesAnyUser = (containerChannelId == FOLLOWED_USERS_CHANNEL_ID)
						&& (channelMedias != null && !channelMedias.isEmpty());

				// The empty state is shown only when there are no channel shelves and the strip
				// being loaded is not a non-empty followed-users strip. Example: no followed
				// channels (size 1) and an empty followed-users list empties the list and shows
				// notWatchingAnythingTextView.
				if (userWatchesAnyChannel || userWatchesAnyUser) {
					// The tag is checked here on the worker and again on the UI thread, because
					// the ListView may rebind the row to another channel in between.
					if (channelMedias != null && !channelMedias.isEmpty()
							&& ((Long) horizontalListview.getTag()) == containerChannelId) {
						// If the tag hasn't been changed - still refer the
						// original channel - OK to go! Otherwise
						// - do nothing

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (((Long) horizontalListview.getTag()) != containerChannelId) {
									return;
								}
								final boolean isRegularChannel = containerChannelId != FOLLOWED_USERS_CHANNEL_ID;

								// The first call always binds. The chained fresh call rebinds only
								// when hasNewMedias reports a different first media, which avoids
								// redrawing a strip whose content did not change.
								if (hasNewMedias(containerChannelId,
										channelMedias)
										|| isCalledFirstTime) {

									// The replaced adapter is recycled so its image loader is
									// released before a new one is created.
									final ListAdapter listAdapter = horizontalListview
											.getAdapter();
									if (listAdapter != null) {
										HorizontalChannelsAdapter adapter = (HorizontalChannelsAdapter) listAdapter;
										adapter.recycle();
									}
									// Create a new adapter for populating the
									// scroller with.
									HorizontalChannelsAdapter adapter = new HorizontalChannelsAdapter(
											channelMedias, isRegularChannel);

									horizontalListview.setAdapter(adapter);
									horizontalListview
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position,
														long id) {

													// Before the media screen opens, the channel and
													// tapped position are stored in the current screen's
													// extras under the same keys onCreate reads. The
													// followed-users strip passes a different
													// starting-screen value from channel strips.
													ScreenStack
															.getInstance()
															.getScreenStack()
															.getCurrentScreen().extras
															.putLong(
																	LAST_SEEN_STRIP_ID,
																	containerChannelId);
													ScreenStack
															.getInstance()
															.getScreenStack()
															.getCurrentScreen().extras
															.putInt(
																	MEDIA_INSIDE_STRIP_INDEX,
																	position);

													int startingScreen = containerChannelId == FOLLOWED_USERS_CHANNEL_ID ? 23
															: 2;
													ScreenStack
															.getInstance()
															.showNewScreen(
																	FeedScreen.this,
																	ScreenStack.SCREEN_MEDIA_SCREEN,
																	startingScreen,
																	containerChannelId,
																	position);
												}
											});

									adapter.notifyDataSetChanged();

									// -2 differs from both the default and
									// FOLLOWED_USERS_CHANNEL_ID, so a later reload of this strip
									// does not reapply the saved selection.
									if (containerChannelId == lastSeenChannelId) {
										lastSeenChannelId = -2;
										horizontalListview
												.setSelection(mediaInsideStripIndex);
									}

									// Hides the progress bar in the row that holds the strip. If
									// the parent has no such view, the exception is ignored.
									try {
										((View) horizontalListview.getParent())
												.findViewById(
														R.id.progress_bar)
												.setVisibility(View.INVISIBLE);
									} catch (Exception e) {

									}
								}

							}

							// Compares the instance id of the first cached media with that of the
							// first fresh media. A cache read that throws, or a null or empty
							// cached list, counts as new. freshChannelMedias is non-empty here,
							// because of the check before this job was posted.
							final boolean hasNewMedias(long containerChannelId,
									List<Media> freshChannelMedias) {
								List<Media> cachedMediasList = null;
								try {
									if (containerChannelId == FOLLOWED_USERS_CHANNEL_ID) {
										cachedMediasList = Data
												.getInstance(
														getApplicationContext())
												.getFollowedUsersMedias(false)
												.getListOfMedia();
									} else {
										cachedMediasList = Data
												.getInstance(
														getApplicationContext())
												.getChannelWithMedia(
														containerChannelId,
														false).getListOfMedia();
									}
								} catch (Exception e) {
									return true;
								}
								if (cachedMediasList != null
										&& !cachedMediasList.isEmpty()) {
									return cachedMediasList.get(0)
											.getInstanceId() != freshChannelMedias
											.get(0).getInstanceId();
								} else {
									return true;
								}
							}
						});
						// Only a cache-based pass chains a fresh fetch, with isCalledFirstTime
						// false, so each bind makes at most two loads. A cached list that is empty
						// or belongs to a rebound row ends the chain.
						if (!toGetFreshContent) {

							getMediasFromNetwork(horizontalListview,
									containerChannelId, true, false);
						}
					}
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Emptying the list makes ShelvesAdapter.getCount return 0, so no rows
							// or load-more row remain.
							listOfShelvesList = new ArrayList<ShelvesList>();
							shelvesAdapter.notifyDataSetChanged();
							notWatchingAnythingTextView
									.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		};
		try {
			shelvesThreadsPool.execute(getMediasFromNetworkRunnable);
		} catch (RejectedExecutionException e) {
			// The screen was destroyed and its pool takes no more jobs.
		}
	}

	/**
	 * Carries a strip load's inputs into the pool job. Its own run is empty, and
	 * getMediasFromNetwork supplies the real body in an anonymous subclass.
	 */
	static class GetMediasFromNetworkRunnable implements Runnable {
		HorizontalListView horizontalListview;
		long containerChannelId;
		boolean toGetFreshContent;
		boolean isCalledFirstTime;

		public GetMediasFromNetworkRunnable(
				HorizontalListView horizontalListview,
				long containerChannelId, boolean toGetFreshContent,
				boolean isCalledFirstTime) {
			super();
			this.horizontalListview = horizontalListview;
			this.containerChannelId = containerChannelId;
			this.toGetFreshContent = toGetFreshContent;
			this.isCalledFirstTime = isCalledFirstTime;
		}

		@Override
		public void run() {
		}
	}

	/**
	 * Loads one more page. The recent adapter runs it through setGetNewPageRunnable, and the
	 * shelves load-more row runs it on a new Thread. Recent asks for page getCurrentPage() + 1,
	 * passes the returned list to the adapter, and on a NetworkException shows a toast and stops.
	 */
	private Runnable getNextPageRunnable = new Runnable() {

		@Override
		public void run() {

			if (activeTab == ActiveTab.RECENT) {
				FeedList nextPageFeedList = null;
				try {
					nextPageFeedList = Data.getInstance(getApplicationContext())
							.getFeedList(adapter.getCurrentPage() + 1);
				} catch (NetworkException e) {
					ScreenStack.getInstance().showNetworkErrorToastMessage(
							handler, FeedScreen.this);
					return;
				}
				if (nextPageFeedList != null) {
					listOfMedia = nextPageFeedList.getListOfMedia();
				}
				if (adapter != null) {
					adapter.setListOfMedia(listOfMedia);
				}
			} else {
				// The page counter is advanced before the request. If either list comes back null,
				// it is moved back so the next click asks for the same page.
				final FollowedChannels nextPageShelvesListOfChannels = Data.getInstance(
						getApplicationContext()).getFollowedChannels(
						++currentShelvesPage);
				if (followedChannels != null
						&& followedChannels.getListOfChannels() != null
						&& nextPageShelvesListOfChannels != null
						&& nextPageShelvesListOfChannels.getListOfChannels() != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Channels are appended on the UI thread, and addShelves then rebuilds
							// listOfShelvesList from the whole channel list, so existing rows keep
							// their positions.
							followedChannels.getListOfChannels().addAll(
									nextPageShelvesListOfChannels.getListOfChannels());
							addShelves();
							// The load-more row leaves its loading state once new shelves
							// were added.
							shelvesAdapter.setLoadMoreLoadingState(false);
							shelvesAdapter.notifyDataSetChanged();
						}
					});
				} else {
					currentShelvesPage--;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							shelvesAdapter.setLoadMoreLoadingState(false);
						}
					});
				}
			}

		}
	};

	/**
	 * The menu is rebuilt on every call, so it follows the current tab and presentation: a
	 * rearrange menu for shelves, and a list or grid menu for recent.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		menu.clear();
		if (activeTab == ActiveTab.SHELVES) {
			inflater.inflate(R.menu.rearrange_screen_menu, menu);
		} else {
			if (getMediasPresentation() == MediasPresentation.LISTVIEW) {
				inflater.inflate(R.menu.common_feed_list_menu, menu);
			} else {
				inflater.inflate(R.menu.common_feed_grid_menu, menu);
			}
		}
		return true;
	}

	/**
	 * Lists the shelves and, when more channel pages remain, a single trailing load-more row.
	 * overallChannelsCounter is fixed when the adapter is built.
	 */
	class ShelvesAdapter extends BaseAdapter {
		private View loadMoreView;
		private int overallChannelsCounter;

		public ShelvesAdapter(int overallChannelsCounter) {
			this.overallChannelsCounter = overallChannelsCounter;
		}

		@Override
		public int getCount() {
			// An empty or unbuilt shelves list yields 0 rows, so the load-more row is not shown
			// either.
			return listOfShelvesList == null || listOfShelvesList.size() == 0 ? 0
					: listOfShelvesList.size() + (hasMorePages() ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * size() - 1 counts channel shelves without the followed-users shelf. Example: 20 loaded
		 * channels (size 21) and 25 overall give 20 < 25, so getCount returns 22.
		 */
		private boolean hasMorePages() {
			return listOfShelvesList.size() > 0
					&& listOfShelvesList.size() - 1 < overallChannelsCounter;
		}

		/**
		 * Expects loadMoreView to exist, which holds once getView has inflated it. Disabling the
		 * view stops its click from firing, so one page request runs at a time.
		 */
		private void setLoadMoreLoadingState(boolean toLoad) {
			loadMoreView.setEnabled(!toLoad);
			((TextView) loadMoreView.findViewById(R.id.load_more_text))
					.setText(toLoad ? R.string.load_more_loading_state
							: R.string.load_more_not_loading_state);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View returnView;

			// The position just past the last shelf is the load-more row, and one view instance is
			// created and reused for it.
			if (position == listOfShelvesList.size()) {

				if (loadMoreView == null) {
					loadMoreView = inflater.inflate(R.layout.load_more_view,
							null);
					setLoadMoreLoadingState(false);

					loadMoreView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new Thread(getNextPageRunnable).start();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setLoadMoreLoadingState(true);
								}
							});
						}
					});
				}
				returnView = loadMoreView;

			} else {

				returnView = convertView;
				ViewHolder holder;
				// No separate view type is declared, so the ListView can hand the load-more view
				// back as convertView. In that case a fresh shelf row is inflated instead.
				if (returnView == null || returnView == loadMoreView) {
					returnView = inflater.inflate(
							R.layout.shelves_screen_shelve_item, null);
					holder = new ViewHolder();
					holder.channelName = (TextView) returnView
							.findViewById(R.id.channel_name);
					holder.channelNameWrapper = (ViewGroup) returnView
							.findViewById(R.id.channel_name_wrapper);
					holder.mediasContainer = (HorizontalListView) returnView
							.findViewById(R.id.horizontal_listview);
					returnView.setTag(holder);
				} else {
					holder = (ViewHolder) returnView.getTag();
					// A rebound row empties its old strip and shows its progress bar until the new
					// channel's medias arrive.
					if (holder.mediasContainer.getAdapter() != null) {
						((HorizontalChannelsAdapter) holder.mediasContainer
								.getAdapter()).clear();
					}
					returnView.findViewById(R.id.progress_bar).setVisibility(
							View.VISIBLE);
				}

				ShelvesList shelvesList = listOfShelvesList.get(position);
				int backgroundColor;
				String channelName;
				final long channelId;
				// A shelf with no channel is the followed-users shelf that addShelves puts at
				// position 0.
				if (shelvesList.getChannel() == null) { // Followed Users
					backgroundColor = FOLLOWED_USERS_CHANNEL_COLOR;
					channelName = getResources().getString(
							R.string.feed_screen_followed_users_shelf_title);
					channelId = FOLLOWED_USERS_CHANNEL_ID;
				} else {
					backgroundColor = shelvesList.getChannel()
							.getBackgroundColor();
					channelName = shelvesList.getChannel().getName();
					channelId = shelvesList.getChannel().getID();
				}
				PaintDrawable pd = new PaintDrawable(backgroundColor);
				pd.setCornerRadius(CHANNELS_BOX_ROUNDED_CORNERS_RADIUS);
				holder.channelName.setBackgroundDrawable(pd);
				holder.channelName.setText(channelName);
				final Channel channel = shelvesList.getChannel();

				holder.channelNameWrapper
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Store in extras which channel the user
								// pressed, so that
								// when he returns to the shelves, to know where
								// to scroll.
								if (channel == null) {
									ScreenStack
											.getInstance()
											.getScreenStack()
											.getCurrentScreen().extras
											.putLong(LAST_SEEN_STRIP_ID,
													FOLLOWED_USERS_CHANNEL_ID);
									ScreenStack
											.getInstance()
											.showFollowedUsersMediasScreen(
													FeedScreen.this);
								} else {
									ScreenStack
											.getInstance()
											.getScreenStack()
											.getCurrentScreen().extras
											.putLong(LAST_SEEN_STRIP_ID,
													channel.getID());
									Utils.openChannelScreen(FeedScreen.this,
											channel);
								}

							}
						});

				// The load jobs compare against this tag, so results meant for a channel the row
				// no longer shows are dropped. Each bind queues a new load.
				holder.mediasContainer.setTag(channelId); // Useful if we need to
															// populate the
															// scroller with the
															// medias of a
															// different
															// channel.

				populateScrollerWithMedias(holder.mediasContainer);
			}

			return returnView;
		}

		private class ViewHolder {
			public TextView channelName;
			public ViewGroup channelNameWrapper;
			public HorizontalListView mediasContainer;
		}
	}

	/**
	 * Holds one strip's medias. Each instance owns its own thumbnail loader: recycle releases the
	 * loader and drops the list, while clear only drops the list and redraws an empty strip.
	 */
	class HorizontalChannelsAdapter extends BaseAdapter {
		private ImageLoader imageLoaderMedias;
		private List<Media> channelMedias;
		private boolean isRegularChannel;

		public HorizontalChannelsAdapter(List<Media> channelMedias,
				boolean isRegularChannel) {
			this.channelMedias = channelMedias;
			imageLoaderMedias = new ThumbsImageLoader(FeedScreen.this,
					R.id.media_thumb, R.id.media_thumb_progress_bar);
			this.isRegularChannel = isRegularChannel;
		}

		public void recycle() {
			if (imageLoaderMedias != null) {
				imageLoaderMedias.recycle();
			}
			channelMedias = null;
		}

		public void clear() {
			channelMedias = null;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return channelMedias == null ? 0 : channelMedias.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Media media = channelMedias.get(position);
			View returnView = convertView;
			ViewHolder holder;
			if (returnView == null) {
				holder = new ViewHolder();
				// Regular channels and the followed-users strip inflate different item layouts.
				// Only the followed-users layout is read for a username.
				int resId = isRegularChannel ? R.layout.shelves_screen_channel_shelf_media_item
						: R.layout.shelves_screen_followed_users_shelf_media_item;
				returnView = inflater.inflate(resId, null);
				holder.mediaWrapper = returnView
						.findViewById(R.id.media_thumb_wrapper);
				holder.mediaDescription = (TextView) returnView
						.findViewById(R.id.media_description);
				returnView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The thumbnail is hidden and its progress bar shown until the loader fills it. The
			// wrapper is tagged with the URL before displayImage is called.
			holder.mediaWrapper.findViewById(R.id.media_thumb).setVisibility(
					View.INVISIBLE);
			holder.mediaWrapper.findViewById(R.id.media_thumb_progress_bar)
					.setVisibility(View.VISIBLE);

			String thumbImageUrl = APIConstants.getImageThumbURL(media
					.getMediaToDisplayId());
			holder.mediaWrapper.setTag(thumbImageUrl);
			imageLoaderMedias.displayImage(thumbImageUrl, holder.mediaWrapper);

			holder.mediaDescription.setText(media.getDescription());
			if (!isRegularChannel) {
				// A space is prepended to the publisher's username. A missing publisher or
				// username view throws, and the catch then leaves the text empty when the view
				// exists.
				TextView usernameView = (TextView) returnView.findViewById(R.id.username);
				try {
					usernameView.setText(" " + media.getPublisherUser()
									.getUsername());
				} catch (Exception e) {
					if (usernameView != null) {
						usernameView.setText("");
					}
				}
			}
			return returnView;
		}

		private class ViewHolder {
			private TextView mediaDescription;
			private View mediaWrapper;
		}
	}

	/**
	 * Tells whether we are in the default mixed recent feed tab or in followed
	 * channels shlves tab. This means whether we get the feeds by calling
	 * getFeedList or getFollowedChannels
	 */
	private enum ActiveTab {
		SHELVES, RECENT
	}

	/**
	 * Rebuilds the whole shelf list from followedChannels: the followed-users shelf first, then
	 * each channel in order. Example: channels A, B, C with lastSeenChannelId equal to B's id give
	 * lastSeenStripId 2.
	 */
	private void addShelves() {
		if (followedChannels != null
				&& followedChannels.getListOfChannels() != null) {
			listOfShelvesList = new ArrayList<ShelvesList>();
			listOfShelvesList.add(new ShelvesList(null));
			for (int i = 0; i < followedChannels.getListOfChannels().size(); i++) {
				Channel channel = followedChannels.getListOfChannels().get(i);
				listOfShelvesList.add(new ShelvesList(channel));
				if (lastSeenChannelId == channel.getID()) {
					// i is the index in the channel list. The followed-users shelf sits at position
					// 0, so i + 1 is the position passed to the shelves ListView's setSelection.
					lastSeenStripId = i + 1;
				}
			}
		}
	}

	/**
	 * Recent loads the feed and shows the empty-state text when its list is empty. Shelves reload
	 * page 1 and reset the page counter when a refresh is asked for or nothing is cached;
	 * otherwise they reuse the cached channels. totalMediasCount then holds the overall channel
	 * count used by ShelvesAdapter.
	 */
	@Override
	protected void initData(boolean toRefresh) throws NetworkException {
		// Initialize the data
		if (activeTab == ActiveTab.RECENT) {
			FeedList feedList = Data.getInstance(getApplicationContext())
					.getFeedList(toRefresh);
			if (feedList != null) {
				listOfMedia = feedList.getListOfMedia();
				totalMediasCount = feedList.getMaxNumberOfMedia();
				if (listOfMedia != null && listOfMedia.isEmpty()) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							notWatchingAnythingTextView
									.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		} else {
			boolean followedChannelsCached = Data
					.getInstance(getApplicationContext()).getFollowedChannels(
							false) != null;

			if (toRefresh || !followedChannelsCached) {
				currentShelvesPage = 1;
				followedChannels = Data.getInstance(getApplicationContext())
						.getFollowedChannels(1);
			} else {
				followedChannels = Data.getInstance(getApplicationContext())
						.getFollowedChannels(false);
			}

			if (followedChannels != null) {
				addShelves();
				totalMediasCount = followedChannels.getOverallChannelsCount();
			}
		}
	}

	@Override
	protected Runnable getNextPageOfMediaRunnable() {
		return getNextPageRunnable;
	}

	@Override
	protected void setScreenWithMediaListType() {
		screenWithMediaListType = 6;
	}

	@Override
	protected void setObjectId() {
		objectId = 0;
	}

	@Override
	protected boolean isThereCachedListOfMedia(long ID) throws NetworkException {

		// The shelves tab always reports no cached list.
		return activeTab == ActiveTab.RECENT ? Data
				.getInstance(getApplicationContext()).getFeedList(false) != null
				: false;
	}

	@Override
	protected void getFreshScreenContents() throws NetworkException {
		// Only the recent tab fetches here. Shelves load fresh content per strip through the pool
		// instead.
		if (activeTab == ActiveTab.RECENT) {
			listOfMedia = Data.getInstance(getApplicationContext())
					.getFeedList(true).getListOfMedia();
		}
	}

	@Override
	protected MediasPresentation getMediasPresentation() {
		// The presentation comes from the "feed_representation" preference and defaults to
		// GRIDVIEW. valueOf throws IllegalArgumentException if the stored string is not a constant
		// name.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		String representationMode = prefs
				.getString(
						"feed_representation",
						ScreenWithListOfMedia.MediasPresentation.GRIDVIEW
								.name());
		return ScreenWithListOfMedia.MediasPresentation
				.valueOf(representationMode);
	}
}
