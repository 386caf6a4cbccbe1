package com.priberio.ui.fragmenttabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.FeedListener;
import com.priberio.database.FeedLoader;
import com.priberio.database.MeStore;
import com.priberio.network.feed.PlaceFeed;
import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.Callback;
import com.priberio.network.request.NamedId;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.VenueReportRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.fragmenttabs.mediapage.PostAction;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.TabRefreshListener;
import com.priberio.ui.widget.mediaatom.MediaPageCallback;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshFeed;
import com.priberio.ui.widget.switchablefeed.PlaceHeader;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.topbar.DefaultTopBar;
import com.priberio.ui.widget.topbar.TopBarChannelScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * the fragment is a feed of place. it shows the place header and it's posts.
 * 
 */
public class PlaceFeedFragment extends PagedPostListFragment {

	/**
	 * One view serves as both the place header and the switchable feed returned by
	 * getFeedSwitcher.
	 */
	PlaceHeader feed;
	PriberioPlace place;
	private List<PriberioPost> posts;

	@Override
	protected final SwitchableFeedListView getFeedSwitcher() {
		return feed;
	}

	/**
	 * listener for the share action.
	 * 
	 */
	protected View.OnClickListener shareListener = new View.OnClickListener() {
		/**
		 * called on user tap on "share button".
		 * 
		 * logs the tap, shows the share sheet and dismisses the action sheet.
		 * 
		 * @param v
		 *            default
		 */
		@Override
		public void onClick(View v) {
			logActionSheetTap("place", "share");

			PriberioMe user = MeStore.getInstance().getMe();
			// Only verified users get the show-to-all option; for other users null is passed in
			// its place.
			final View.OnClickListener showToAllClickListener = user.isVerified() ? PlaceFeedFragment.this.showToAllClickListener : null;
			((RootTabActivity) getActivity()).getTopBar().showShareOptions(EntityType.VENUE, sourceId, showToAllClickListener, showToListener, mediaListener);
			clearTopBarState();
		}
	};

	/**
	 * callback for media page events; logs shares.
	 */
	MediaPageCallback mediaListener = new MediaPageCallback() {
		@Override
		public void onPageUpdate(PostAction message) {
			logShare("place", message.getValue());
		}
	};

	/**
	 * listener for the report action.
	 * 
	 */
	protected View.OnClickListener reportListener = new View.OnClickListener() {
		/**
		 * called on user tap on "report button".
		 * 
		 * shows a toast, dismisses the action sheet and reports the place.
		 * 
		 * @param v
		 *            default
		 */
		@Override
		public void onClick(View v) {
			// The toast and dismissal happen right away, before the request returns. The report is
			// logged only if the server reports success.
			Navigation.showToastResource(getActivity(), R.string.action_btn_reported_msg, Toast.LENGTH_LONG);
			clearTopBarState();
			reportPlace();
		}
	};

	/**
	 * listener for the show to action.
	 * 
	 */
	protected View.OnClickListener showToListener = new View.OnClickListener() {
		/**
		 * called on user tap on "show to button".
		 * 
		 * opens show to page.
		 * 
		 * @param v
		 *            default
		 */
		@Override
		public void onClick(View v) {
			logActionSheetTap("place", "show_to");

			((RootTabActivity) getActivity()).getTopBar().hideShareSheet();
			Navigation.openPairScreen((RootTabActivity) getActivity(), sourceId, BroadcastRequest.venueType);
		}
	};

	/**
	 * Field initializers run in textual order, so the three listeners must be declared above this
	 * line, or the array would hold nulls. Entries are matched by index with labels.ids in
	 * onCreateView, so this array must have at least as many entries as labels.ids.
	 */
	protected View.OnClickListener[] actionListeners = {shareListener, reportListener, actionSheetClickListener};

	/**
	 * Titles of the action sheet items: share, report, change view.
	 */
	static final class labels {
		static final int[] ids = { R.string.action_btn_entity_screen_share, R.string.action_btn_entity_screen_report, R.string.action_btn_change_view };
	}

	/** called on place screen view creation.
	 * 
	 * 
	 * @return place screen view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing arguments default to 0 or false.
		long venueId = getArguments().getLong("entity_id");
		boolean loadById = getArguments().getBoolean("refresh_by_id");
		long postId = getArguments().getLong("single_post_id");

		// Must run before getScreenInfo and the feed load below, because both read sourceId.
		setSource(venueId, loadById, postId);
		rootView = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_place, container, false);

		PullToRefreshFeed refresh = (PullToRefreshFeed) rootView.findViewById(R.id.pull_to_refresh_channel);
		refresh.setFeedListener(scrollCallbacks);

		feed = (PlaceHeader) rootView.findViewById(7891);

		// A pending cursor means the screen opened at a specific position, so the feed starts in
		// list mode.
		if (hasPendingCursor) {
			feed.enableListMode();
		}

		pageItems = new ArrayList<ListItem>();
		for (int i = 0; i < labels.ids.length; i++) {
			pageItems.add(new ListItem(labels.ids[i], actionListeners[i]));
		}

		feedListener.setFeedType(getScreenInfo().feedType );
		// The loader reports back through three paths. onLoaded rebinds on the UI thread. onResult
		// sets the place or adds a single post. onLoadedWithPost binds a feed anchored at that
		// post.
		FeedLoader.loadFeed(new com.priberio.database.FeedRequest(FeedType.PLACE_FEED, sourceId, pendingCursor, hasPendingCursor), new FeedListener() {
			@Override
			public void onLoaded(final BaseEntity2 entity) {
				// Through the activity: rootView, often not attached yet, could lose a post.
				((Activity) rootView.getContext()).runOnUiThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						place = (PriberioPlace) entity;
						bindFeed();
					}
				});
			}

			@Override
			public void onResult(BaseEntity2 entity) {
				// This is an exact class check: any entity whose class is not exactly PriberioPlace
				// is cast to PriberioPost.
				if (entity.getClass().equals(PriberioPlace.class)) {
					place = (PriberioPlace) entity;
					feed.setEntity(place, true);
				}
				else {
					PriberioPost post = (PriberioPost) entity;
					submitPost(post);
				}
			}

			@Override
			public void onLoadedWithPost(BaseEntity2 entity, final PriberioPost post) {
				place = (PriberioPlace) entity;
				// Storing the post id makes later getScreenInfo calls point at this post.
				lastSeenPosition = post.getId();
				postSender = new PlaceFeed(sourceId, post);
				feed.bindFeedAndRefresh(place, postSender);
			}
		}, getActivity());

		return rootView;
	}

	/** called with selected tab.
	 * 
	 * @param position selected tab position
	 */
	@Override
	protected final void onTabChanged(int position) {
		// Position 1 goes to the second-tab handler. Every other position shows this place's feed
		// and updates the story bar.
		if (position == 1) {
			showFeed(false, true);
		}
		else {
			RootTabActivity.startFeedFetch(getScreenInfo(), feedListener, positionProvider);
			updateStoryBar(true);
		}
	}

	/**
	 * called after tabs setup.
	 * 
	 * shows current tab
	 */
	@Override
	protected final void onTabsReady() {
		((RootTabActivity) getActivity()).getTopBar().showActionButton();
	}

	/**
	 * clears the top bar action button listener.
	 */
	@Override
	public final void onTabHidden() {
		super.onTabHidden();
		((DefaultTopBar)headerView).setActionButtonListener((View.OnClickListener) null);
	}

	/**
	 * top bar for the place screen.
	 * 
	 * 
	 * @return top bar implementation
	 */
	@Override
	protected final View createHeaderView() {
		TopBarChannelScreen topBar = new TopBarChannelScreen(getActivity());
		topBar.setTag(getScreenInfo());
		topBar.setActionButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RootTabActivity) getActivity()).getTopBar().showActions(pageItems);
			}
		});

		return topBar;
	}

	/**
	 * not used here.
	 * 
	 * @return null
	 */
	@Override
	protected final List<View> getPageViews() {
		return null;
	}

	@Override
	protected final void refreshFeed() {
		feed.scrollToTop();
	}

	/**
	 * return the screen info which is required by the root tab activity to make it's update actions.
	 * 
	 * @return FeedRequest object.
	 */
	@Override
	public final FeedRequest getScreenInfo() {
		// Besides building the request, this call always resets the listener's feed type to
		// PLACE_FEED.
		feedListener.setFeedType(FeedType.PLACE_FEED);
		return new FeedRequest(FeedType.PLACE_FEED, sourceId, lastSeenPosition);
	}

	@Override
	protected final void bindFeed() {
		feed.bindFeedWithListener(place, new PlaceFeed(sourceId), postIdListener);
	}

	/**
	 * reports the place and logs the report when it succeeds.
	 */
	protected final void reportPlace() {
		new VenueReportRequest(new Callback() {
			@Override
			public void onDone(ParsedResponse response) {
				ApiResult ar = (ApiResult) response;
				// A null response or an unsuccessful result is not logged.
				if (ar != null && ar.success) {
					logActionSheetTap("place", "report");
				}
			}
		}, sourceId);
	}

	@Override
	protected final NamedId getCurrentChannelInfo() {
		return new NamedId(BroadcastRequest.venueType, sourceId);
	}

	@Override
	protected final void onFeedRefresh() {
		// The header entity is refreshed before the feed; false is passed to refreshFeed.
		feed.refreshEntity(place);
		feed.refreshFeed(false);
	}

	@Override
	protected final void onAfterRefresh() {
		feed.reloadFeed();
		((RootTabActivity) getActivity()).setTabRefreshListener(new TabRefreshListener() {
			@Override
			public void refresh() {
				((RootTabActivity) getActivity()).getTopBar().showActions(pageItems);
			}
		});
	}

	@Override
	protected final boolean shouldShowNewItems() {
		// This is always true, because getScreenInfo always returns PLACE_FEED.
		return getScreenInfo().feedType == FeedType.PLACE_FEED;
	}

	@Override
	protected final long getLatestPosition() {
		// The pending cursor takes priority; -1 means there is none. In that case the stored place
		// posts decide the position: no posts gives 0, and one post gives its id. With several
		// posts, the larger of the first and last ids is used, so list order does not matter. For
		// example, ids [905, 870, 812] give 905, and so do [812, 870, 905]. This also replaces the
		// place field with the stored place. Any exception, including one from the lookup, yields
		// 0.
		long position = 0;
		try {
			position = consumePendingCursor();
			if (position == -1) {
				place = DaoQueries.getInstance().getPlace(sourceId);
				posts = place.getPlaceToPosts();
				if (posts.size() == 0) {				
					position = 0;
				}
				else if (posts.size() == 1) {				
					position = posts.get(0).getId();
				}
				else {
					long firstPostId = posts.get(0).getId();
					long lastPostId = posts.get(posts.size() - 1).getId();
					position = Math.max(firstPostId, lastPostId);
				}
			}
		}
		catch (Exception e) {
			position = 0;
		}
		return position;
	}

	@Override
	protected final String getFeedName() {
		return "place_feed";
	}

	@Override
	protected final void onFeedLoaded() {
		// Logged every time the place feed finishes loading.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "place_posts"));
	}
}
