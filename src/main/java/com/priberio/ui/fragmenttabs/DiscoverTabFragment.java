/*
 * Runs the discover tab in one of two layouts chosen from fragment arguments. Slim mode shows only
 * a suggestions list. Full mode builds three pager pages: popular at index 0, suggestions at 1 and
 * live at 2. Those indexes drive the top bar, the feed request type, the feed name and the
 * analytics events. onTabSelected records user taps in currentTab and tabChangedByUser, and
 * onTabChanged reads that state so a page change is logged once. The static pendingLiveSync is
 * shared by every instance and is read and cleared in selectFirstTab.
 */
package com.priberio.ui.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.ConfigurationManager;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioPost;
import com.priberio.session.UserSession;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.TabRefreshListener;
import com.priberio.ui.fragmenttabs.search.SearchFragment;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshFeed;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfSuggestions;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshMagazinePopular;
import com.priberio.ui.widget.switchablefeed.DiscoverLiveFeed;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.topbar.TopBarDiscoverScreen;

import java.util.ArrayList;
import java.util.List;

public class DiscoverTabFragment extends BaseFeedFragment {
	/**
	 * Default for the popular refresh interval, 1,800,000 ms, used when the configuration has no
	 * value for the key.
	 */
	private static long refreshIntervalMillis = 1000 * 60 * 30; // 30 min
	/**
	 * Read once per instance when the fragment is constructed. A configured value replaces the
	 * 30-minute default.
	 */
	private final long popularRefreshIntervalMillis = ConfigurationManager.getInstance().getLong("Misc.PopularPageRefreshIntervalsInMillis", refreshIntervalMillis);
	
	/**
	 * Set from the "slim_mode_screen" argument; when the fragment has no arguments it stays false.
	 * Most methods below skip their work in slim mode.
	 */
	private boolean slimMode;

	private com.priberio.ui.widget.switchablefeed.DiscoverLiveFeed liveFeed;

	private PullToRefreshFeed liveFeedView;
	private PullToRefreshMagazinePopular popularList;
	private PullToRefreshListOfSuggestions suggestionsList;

	private TopBarDiscoverScreen topBar;

	private long lastRefreshMillis;

	private int currentTab;
	/**
	 * Set from the "is_fake_tab_fragment" argument. It decides whether setupTabs shows the host's
	 * fake tab, and it is also what isRefreshable returns.
	 */
	private boolean fakeTab;

	/**
	 * Static, so a value set for one instance is seen by the next one. The next selectFirstTab
	 * call consumes it.
	 */
	private static boolean pendingLiveSync;

	/**
	 * Set by onTabSelected and cleared at the end of onTabChanged in full mode. While it is set,
	 * onTabChanged does not log the page change a second time.
	 */
	private boolean tabChangedByUser;

	public static int[] titleResIds = { R.string.action_btn_change_view };
	/**
	 * Paired by index with titleResIds to build the action sheet's single entry.
	 */
	protected OnClickListener[] clickListeners = { actionSheetClickListener };

	/**
	 * Written only by getLatestPosition, which keeps the last live list it read.
	 */
	private List<PriberioPost> liveItems;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			slimMode = args.getBoolean("slim_mode_screen");
			fakeTab = args.getBoolean("is_fake_tab_fragment");
		}

		// Slim mode returns its own root and does not call super.onCreateView. Full mode fills
		// listItems first and then hands off to the base class.
		if (slimMode) {
			rootView = inflater.inflate(
					R.layout.snaptab_fragment_suggestions_lists, null);
			suggestionsList = (PullToRefreshListOfSuggestions) rootView
					.findViewById(R.id.list_of_suggestions_container);
		} else {
			rootView = inflater.inflate(
					R.layout.snaptab_fragment_tab_discover, container, false);
			listItems = new ArrayList<ListItem>();
			listItems.add(new ListItem(titleResIds[0], clickListeners[0]));
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		return rootView;
	}

	@Override
	protected final List<View> getPageViews() {
		List<View> images = new ArrayList<View>();

		// The pages are added below in the order popular, suggestions, live. That order gives the
		// indexes 0, 1 and 2 that every viewPager check in this class depends on.
		popularList = (PullToRefreshMagazinePopular) inflater.inflate(R.layout.snaptab_fragment_popular_posts, null);

		FrameLayout suggestionsView = (FrameLayout) inflater.inflate(R.layout.snaptab_fragment_suggestions_lists, null);
		suggestionsList = (PullToRefreshListOfSuggestions) suggestionsView.findViewById(R.id.list_of_suggestions_container);

		// setting the suggestions hscroll list padding
		int defaultPadding = getResources().getDimensionPixelSize(R.dimen.list_suggestions_item_padding);
		suggestionsView.setPadding(defaultPadding, defaultPadding, defaultPadding,defaultPadding);

		liveFeedView = (PullToRefreshFeed) inflater.inflate(R.layout.snaptab_fragment_live, null, false);
		liveFeed = (DiscoverLiveFeed) liveFeedView.findViewById(7891);
		
	    liveFeed.markPrivateFeed();
	    // The live list is bound only here. In slim mode this method is not run, so liveFeed stays
	    // null.
	    liveFeed.bind(null, new com.priberio.network.feed.DiscoverLiveFeed(), topPostListener);

		liveFeedView.setFeedListener(scrollCallbacks);

		images.add(popularList);
		images.add(suggestionsList);
		images.add(liveFeedView);

		return images;
	}

	@Override
	protected final SwitchableFeedListView getFeedSwitcher() {
		return liveFeed;
	}

	@Override
	protected final int[] getTabTitleIds() {
		// Slim mode has no pager, so it has no tab titles.
		return slimMode ? null : new int[] {
				R.string.tiny_tabs_titles_discover_page_1st,
				R.string.tiny_tabs_titles_discover_page_2nd,
				R.string.tiny_tabs_titles_discover_page_3rd };
	}

	@Override
	protected final View createHeaderView() {
		topBar = new TopBarDiscoverScreen(hostActivity);
		topBar.setActionButtonListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				((RootTabActivity)hostActivity).getTopBar().showActions(listItems);
			}
		});
		final View searchBtn = topBar.findViewById(R.id.top_bar_search_btn);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				((RootTabActivity) hostActivity).openFragment(SearchFragment.class.getName(), null);
			}
		});
		// The initial top bar state follows the current page: the live page shows search buttons,
		// while popular, suggestions or no pager at all turn search mode off.
		if (viewPager != null && (viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() != 1)) {
			topBar.showSearchButtons();
		} else {
			topBar.setSearchMode(false);
		}
		return topBar;
	}

	@Override
	protected final void onTabsReady() {
	}

	@Override
	protected final void onFeedRefresh() {
		super.onFeedRefresh();

		if (!slimMode) {
			liveFeed.refreshFeed(false);
		}
	}

	@Override
	protected final void refreshFeed() {
		if (!slimMode) {
			liveFeed.scrollToTop();
		}
	}

	@Override
	protected final void bindFeed() {
		if (!slimMode) {
			// lastRefreshMillis starts at 0, so the first call in full mode always rebuilds the
			// popular adapter. After that, it rebuilds only once the interval has passed.
			if (System.currentTimeMillis() - lastRefreshMillis > popularRefreshIntervalMillis) {
				popularList.reload();
				lastRefreshMillis = System.currentTimeMillis();
			}
		}
		// Runs in both modes. suggestionsList is assigned in onCreateView for slim mode and in
		// getPageViews otherwise.
		suggestionsList.notifyRefreshListener();
	}

	@Override
	public final void setupTabs() {
		final PriberioMe me = UserSession.getInstance().getMe();
		// Once a slim-mode user follows any channel or user, the host leaves slim mode. The rest
		// of the setup, including super.setupTabs, is then skipped for this call.
		if (slimMode && me.isFollowingAnyChannelOrUser()) {
			((RootTabActivity) hostActivity).exitSlimMode();
		} else {
			updateTopBar(viewPager == null ? 0 : viewPager.getCurrentItem());

			final MainTabActivity tabActivity = GlobalContext
					.getCurrentTabActivity();
			if (tabActivity != null) {
				tabActivity.setSourceSection("discover");
			}

			// A pending sync selects the page before the base setup runs.
			if (pendingLiveSync) {
				selectFirstTab();
			}

			if (fakeTab) {
				((RootTabActivity) hostActivity).showFakeTab(true);
			}

			// The null checks cover slim mode, where these pages are never inflated.
			if (popularList != null) {
				popularList.refreshAdapter();
			}

			if (liveFeedView != null) {
				liveFeed.findMostVisiblePosition();
			}

			super.setupTabs();
		}
	}

	@Override
	public final void onTabHidden() {
		super.onTabHidden();
		if (slimMode && fakeTab){
			((RootTabActivity) hostActivity).showFakeTab(false);
		}
	}

	@Override
	public final boolean handleBackPressed() {
		// Back is not taken here while the host is showing MyFeedTabFragment.
		return ((RootTabActivity) hostActivity).getCurrentFragmentName().equals(
				MyFeedTabFragment.class.getName()) ? false : super
				.handleBackPressed();
	}
	
	@Override
	protected final void onAfterRefresh() {
		((RootTabActivity)hostActivity).setTabRefreshListener(new TabRefreshListener() {
			@Override
			public void refresh() {
					if (viewPager != null && viewPager.getCurrentItem() == 2) {
						((RootTabActivity)hostActivity).getTopBar().showActions(listItems);
				}
			}
		});
	}


	/**
	 * The id parameter is the page being changed to, and currentTab is the last recorded page. On
	 * the live page the search buttons are shown. On the other pages, search mode is off only when
	 * moving directly between popular and suggestions. Example: id 0 with currentTab 1 gives
	 * setSearchMode(false), and id 0 with currentTab 2 gives true.
	 */
	private void updateTopBar(int id) {
		if (topBar != null) {
			if (viewPager != null && viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() != 1) {
				topBar.showSearchButtons();
			} else {
				final boolean visible = (id == 0 && currentTab == 1) || (id == 1 && currentTab == 0) ? false
						: true;
				topBar.setSearchMode(visible);
			}
		}
	}

	@Override
	protected final void selectFirstTab() {
		// With a pending sync the pager opens at index 1, otherwise at 0. The flag is cleared in
		// either case.
		viewPager.setCurrentItem(pendingLiveSync ? 1 : 0);
		pendingLiveSync = false;
	}

	@Override
	protected final void onTabSelected(int index) {
		tabChangedByUser = true;

		// Logs one "from_to" event for each ordered pair of different pages. Selecting the page
		// that is already current logs nothing, but currentTab is still set below.
		if (currentTab == 0 && index == 1) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "popular_to_suggestions"));
		} else if (currentTab == 0 && index == 2) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "popular_to_live"));
		} else if  (currentTab == 1 && index == 0) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "suggestions_to_popular"));
		} else if  (currentTab == 1 && index == 2) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "suggestions_to_live"));
		} else if  (currentTab == 2 && index == 0) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "live_to_popular"));
		} else if  (currentTab == 2 && index == 1) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "live_to_suggestions"));
		}

		currentTab = index;
	}	

	@Override
	protected final void onTabChanged(int index) {
		if (!slimMode) {
			updateTopBar(index);
			if (index == 0 && popularList != null) {
				popularList.refreshAdapter();
			} else if (index == 2 && liveFeedView != null) {
				liveFeed.findMostVisiblePosition();
			}

			if (index == 2) {
				// A change that did not come from a tap is always logged as "suggestions_to_live",
				// whatever page it came from.
				if (!tabChangedByUser) {
					AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "suggestions_to_live"));

					currentTab = index;
				}
				// On entering the live page, the action-sheet listener is registered again and the
				// list-enter event is logged. Any pending scroll is then applied and the adapter
				// refreshed before the feed is shown.
				onAfterRefresh();
				onFeedLoaded();
				if (liveFeed != null) {
					liveFeed.applyPendingScroll();
					liveFeed.refreshListAdapter();
				}
				tabSwitchInProgress = false;
				showFeed(true, true);
			} else {
				if (topBar != null) {
					topBar.init();
				}
				// For changes that did not come from a tap: index 0 is logged as coming from
				// suggestions. For other pages, the event depends on whether currentTab was 0.
				if (!tabChangedByUser) {
					if (index == 0) {
						AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "suggestions_to_popular"));
					} else if (currentTab == 0) {
						AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "popular_to_suggestions"));
					} else {
						AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DISCOVER_SUBSECTION_TAP, new EventParam("from_to", "live_to_suggestions"));
					}

					currentTab = index;
				}
				showFeed(false, true);
			}

			// Cleared so the next change is treated as not user-made unless onTabSelected runs
			// first.
			tabChangedByUser = false;
		}
	}

	@Override
	protected final boolean shouldShowNewItems() {
		final FeedRequest screenInfo = getScreenInfo();
		return screenInfo.feedType == FeedType.DISCOVER_LIVE;
	}

	@Override
	protected final long getLatestPosition() {
		long latestPosition;
		try {
			latestPosition = 0;
			DaoQueries dq = DaoQueries.getInstance();
			liveItems = dq.getDiscover().getLive();
			// Returns 0 for an empty list, the only id for one item, and otherwise the larger id
			// of the first and last items. Example: ids 50, 47 and 42 give 50. Items in the middle
			// are not compared.
			latestPosition = liveItems.size() == 0 ? 0
					: liveItems.size() == 1 ? liveItems.get(0).getId() : Math
							.max(liveItems.get(0).getId(), liveItems.get(
									liveItems.size() - 1).getId());
		} catch (Exception e) {
			// Any failure while reading the live items falls back to 0.
			latestPosition = 0;
		}

		return latestPosition;
	}

	@Override
	public final FeedRequest getScreenInfo() {
		FeedRequest screenInfo = null;
		// Slim mode always asks for suggestions. In full mode the request type follows the current
		// page, and only the live request carries latestId.
		if (slimMode) {
			screenInfo = new FeedRequest(FeedType.DISCOVER_SUGGESTIONS, 0, 0);
		} else {
			if (viewPager.getCurrentItem() == 2) {
				screenInfo = new FeedRequest(FeedType.DISCOVER_LIVE, 0,
						latestId);
			} else if (viewPager.getCurrentItem() == 0) {
				screenInfo = new FeedRequest(FeedType.DISCOVER_POPULAR, 0, 0);
			} else if (viewPager.getCurrentItem() == 1) {
				screenInfo = new FeedRequest(FeedType.DISCOVER_SUGGESTIONS, 0,
						0);
			}
			// Also updates feedListener's type whenever the screen info is read in full mode.
			feedListener.setFeedType(screenInfo.feedType);
		}
		return screenInfo;
	}

	@Override
	public final boolean isRefreshable() {
		return fakeTab;
	}

	@Override
	protected final String getFeedName() {
		// Any page other than 0 or 1 is named as the live feed.
		return viewPager.getCurrentItem() == 0 ? "discovery_popular_feed"
				: (viewPager.getCurrentItem() == 1 ? "discovery_suggestions_feed"
						: "discovery_live_feed");
	}

	@Override
	protected final void onFeedLoaded() {
		// Logs a list-enter event for the current page in full mode, and nothing in slim mode.
		if (!slimMode) {
			if (viewPager.getCurrentItem() == 0) {
				AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "discover_popular"));
			} else if (viewPager.getCurrentItem() == 1) {
				AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "discover_suggestions_list"));
			} else {
				AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "discover_live"));
			}
		}
	}
}
