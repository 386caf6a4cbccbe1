/*
 * Runs the single-list "my feed" tab. It has no pager pages, so getPageViews returns null, and one
 * MyFeedWidget handles refresh, scrolling and binding. During onCreateView the widget is bound to
 * a new MyFeed, and the screen request is always MY_FEED. setupTabs sends users who follow nothing
 * to slim mode. setupTabs and onTabHidden also report to the host whether this tab is shown.
 */
package com.priberio.ui.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.carrierbranding.BrandingManager;
import com.priberio.carrierbranding.ScreenType;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.network.feed.MyFeed;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.TabRefreshListener;
import com.priberio.ui.fragmenttabs.search.SearchFragment;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshFeed;
import com.priberio.ui.widget.switchablefeed.MyFeedWidget;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.topbar.MyFeedTopBar;

import java.util.ArrayList;
import java.util.List;

public class MyFeedTabFragment extends BaseFeedFragment {
	private MyFeedWidget myFeedView;

	public static int[] titleResIds = { R.string.action_btn_change_view };
	protected OnClickListener[] clickListeners = { actionSheetClickListener };

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.snaptab_fragment_tab_my_feed, container, false);
		((PullToRefreshFeed) rootView).setFeedListener(scrollCallbacks);

		// Found by a numeric view id in the inflated layout.
		myFeedView = (MyFeedWidget) rootView.findViewById(7891);

		// Binds a new MyFeed before super.onCreateView runs. Each later bindFeed call rebinds it again
		// with a fresh MyFeed.
		bindFeed();
		// getScreenInfo already sets the same type on feedListener, so this is the second time the
		// type is set.
		feedListener.setFeedType(getScreenInfo().feedType);

		listItems = new ArrayList<ListItem>();
		listItems.add(new ListItem(titleResIds[0], clickListeners[0]));

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected final View createHeaderView() {
		final MyFeedTopBar topBar = new MyFeedTopBar(getActivity());
		topBar.setActionButtonListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				((RootTabActivity) getActivity()).getTopBar().showActions(listItems);
			}
		});

		final View searchBtn = topBar.findViewById(R.id.top_bar_search_btn);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				((RootTabActivity) getActivity()).openFragment(
						SearchFragment.class.getName(), null);
			}
		});

		// Branding runs on a new thread, so createHeaderView returns the top bar without waiting
		// for it.
		new Thread(new SafeRunnable() {
			@Override
			public void safeRun() {
				BrandingManager.getInstance().show(getActivity(),
						(ImageView) topBar.findViewById(R.id.top_bar_carrier),
						ScreenType.MY_FEED);
			}

		}).start();

		return topBar;
	}

	@Override
	protected final void bindFeed() {
		// Each call replaces the bound feed with a new MyFeed instance and then marks the widget
		// private.
		myFeedView.bind(null, new MyFeed(), topPostListener);
		myFeedView.markPrivateFeed();
	}

	@Override
	protected final void onTabChanged(final int index) {

	}

	@Override
	protected final void onTabsReady() {
		((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
	}

	@Override
	protected final void onAfterRefresh() {
		// Reloads the list before registering the listener. That listener shows the action sheet
		// on every refresh, with no page check.
		myFeedView.reloadFeed();
		((RootTabActivity) getActivity()).setTabRefreshListener(new TabRefreshListener() {
			@Override
			public void refresh() {
				((RootTabActivity) getActivity()).getTopBar().showActions(listItems);
			}
		});
	}

	@Override
	protected final boolean shouldShowNewItems() {
		return true;
	}

	@Override
	protected final long getLatestPosition() {

		long myFeedLatestPosition;
		try {
			myFeedLatestPosition = 0;
			DaoQueries dq = DaoQueries.getInstance();
			// Uses the highest id stored for the user's feed. Any exception while reading it gives
			// 0.
			myFeedLatestPosition = dq.getMeFeed().getHighestId();
		} catch (Exception e) {
			myFeedLatestPosition = 0;
		}

		return myFeedLatestPosition;
	}

	@Override
	public final void setupTabs() {
		// The base setup runs first here. The host is marked as showing my feed even when the user
		// is sent to slim mode.
		super.setupTabs();
		final PriberioMe me = UserSession.getInstance().getMe();

		myFeedView.findMostVisiblePosition();
		if (!me.isFollowingAnyChannelOrUser()) {
			Navigation.openSlimMode(((RootTabActivity) getActivity()), true);
		} else {
			final MainTabActivity tabActivity = GlobalContext
					.getCurrentTabActivity();
			if (tabActivity != null) {
				tabActivity
						.setSourceSection("my_feed");
			}
		}

		((RootTabActivity) hostActivity).setMyFeedShown(true);
	}

	@Override
	public final void onTabHidden() {
		super.onTabHidden();
		((RootTabActivity) hostActivity).setMyFeedShown(false);
		// Stops the widget's generation when the tab leaves view, and clears the host's shown flag
		// just before that.
		myFeedView.stopGeneration(false);
	}

	@Override
	protected final String getFeedName() {
		return "my_feed";
	}

	@Override
	protected final SwitchableFeedListView getFeedSwitcher() {
		return myFeedView;
	}

	@Override
	protected final void onFeedRefresh() {
		myFeedView.refreshFeed(false);
	}

	@Override
	protected final void refreshFeed() {
		myFeedView.scrollToTop();
	}

	@Override
	public final FeedRequest getScreenInfo() {
		feedListener.setFeedType(FeedType.MY_FEED);
		// Always a MY_FEED request with -1 as its second argument and the current latestId.
		return new FeedRequest(FeedType.MY_FEED, -1, latestId);
	}

	@Override
	protected final List<View> getPageViews() {
		return null;
	}
}
