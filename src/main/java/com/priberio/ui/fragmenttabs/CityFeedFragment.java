/*
 * Shows one city's channel, a CityChannelHeader holding the city and its posts, inside a
 * pull-to-refresh layout. onCreateView reads the entity id, refresh flag and single post id from
 * the arguments, builds the action menu and asks FeedLoader for the city; the loader callbacks
 * store the city and bind or refresh the header. The top bar's action button opens that menu,
 * whose share, report and change-view items use the listeners below. getScreenInfo builds the
 * request used for every fetch, and getLatestPosition chooses the cursor for paging.
 */
package com.priberio.ui.fragmenttabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.base.BaseEntity2;
import com.priberio.database.FeedListener;
import com.priberio.database.FeedLoader;
import com.priberio.database.MeStore;
import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.Callback;
import com.priberio.network.request.CityReportsRequest;
import com.priberio.network.request.NamedId;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.network.feed.CityFeed;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioMe;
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
import com.priberio.ui.widget.switchablefeed.CityChannelHeader;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.topbar.DefaultTopBar;
import com.priberio.ui.widget.topbar.TopBarChannelScreen;

import java.util.ArrayList;
import java.util.List;

public class CityFeedFragment extends PagedPostListFragment
{
	CityChannelHeader	feedView;
	PriberioCity city;
	private List<PriberioPost>	cityPosts;
	
	/**
	 * listener for share button
	 */
	protected OnClickListener shareClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			logShare("city", "share");
		
			// open action sheet
			PriberioMe me = MeStore.getInstance().getMe();
			((RootTabActivity) getActivity()).getTopBar().showShareOptions(EntityType.CITY, sourceId, me.isVerified() ? showToAllClickListener : null, showToClickListener, mediaClickListener);
			updateTopBar();
		}
	};

	MediaPageCallback mediaClickListener = new MediaPageCallback()
	{
		@Override
		public void onPageUpdate( PostAction action )
		{
			logActionSheetTap("city", action.getValue() );
		}
	};
	
	/**
	 * listener for report button
	 */
	protected OnClickListener reportClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The confirmation toast shows before the report request runs, whatever its result.
			Navigation.showToastResource(getActivity(), R.string.action_btn_reported_msg, Toast.LENGTH_LONG );
			updateTopBar();
			reportCity();
		}
	};
	
	/**
	 * listener for show to button
	 */
	protected OnClickListener showToClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			logShare("city", "show_to");
			((RootTabActivity) getActivity()).getTopBar().hideShareSheet();
			Navigation.openPairScreen((RootTabActivity) getActivity(), sourceId, BroadcastRequest.cityType);
		}
	};
	
	/**
	 * Field initializers run in textual order, so this array only holds non-null listeners because
	 * they are declared above it; it is matched to tabTitleIds.values by index.
	 */
	protected OnClickListener[] menuClickListeners = { shareClickListener, reportClickListener, actionSheetClickListener };

	/**
	 * Titles of the menu items: share, report, change view.
	 */
	static final class tabTitleIds {
		static final int[] values = { R.string.action_btn_entity_screen_share, R.string.action_btn_entity_screen_report, R.string.action_btn_change_view };
	}

	@Override
	protected final SwitchableFeedListView getFeedSwitcher()
	{
		return feedView;
	}
	
	@Override
	protected final void onFeedRefresh()
	{
		feedView.refreshEntity(city);
		feedView.refreshFeed(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setSource(getArguments().getLong("entity_id"), getArguments().getBoolean("refresh_by_id"), getArguments()
				.getLong("single_post_id"));
		
		// create the root view
		rootView = (ViewGroup)inflater.inflate(R.layout.snaptab_fragment_city, container, false);
		((PullToRefreshFeed) rootView).setFeedListener(scrollCallbacks);
		
		feedView = (CityChannelHeader) rootView.findViewById(7891);
		
		// A pending cursor starts the header in list mode.
		if (hasPendingCursor)
		{
			feedView.enableListMode();
		}
		
		menuItems = new ArrayList<ListItem>();
		for (int i = 0; i < tabTitleIds.values.length; i++)
		{
			menuItems.add(new ListItem(tabTitleIds.values[i], menuClickListeners[i]));
		}
		
		// The request carries the pending cursor, so a saved position can be restored when the
		// feed loads.
		FeedLoader.loadFeed(new com.priberio.database.FeedRequest(FeedType.CITY_FEED, sourceId, pendingCursor, hasPendingCursor), new FeedListener()
		{
			@Override
			public void onLoaded(final BaseEntity2 entity)
			{
				// Runs the city assignment and binding on the UI thread, through the activity.
				// rootView is often not attached yet, and its post could then lose the runnable
				// (the page never showed its header and posts).
				((Activity) rootView.getContext()).runOnUiThread(new SafeRunnable()
				{
					@Override
					public void safeRun()
					{
						city = (PriberioCity) entity;
						bindFeed();
					}
				});
			}
			
			@Override
			public void onResult(BaseEntity2 entity)
			{
				// This is an exact class match, so a subclass of PriberioCity falls through to the
				// PriberioPost cast.
				if (entity.getClass().equals(PriberioCity.class))
				{
					city = (PriberioCity) entity;
					feedView.setEntity(city, true);
				}
				else
				{
					submitPost((PriberioPost) entity);
				}
			}
			
			@Override
			public void onLoadedWithPost(BaseEntity2 entity, PriberioPost post)
			{
				city = (PriberioCity) entity;
				lastSeenPosition = post.getId();
				// The feed is built around the given post and kept in postSender, and
				// lastSeenPosition points at that post.
				postSender = new CityFeed(sourceId, post);
				feedView.bindFeedAndRefresh(city, postSender);
			}
		}, getActivity());
		
		feedListener.setFeedType(getScreenInfo().feedType);
		
		return rootView;
	}
	
	@Override
	protected final View createHeaderView()
	{
		TopBarChannelScreen	topBar	= new TopBarChannelScreen(getActivity());
		// The screen info is stored as the view's tag.
		topBar.setTag(getScreenInfo());
		topBar.setActionButtonListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((RootTabActivity)getActivity()).getTopBar().showActions(menuItems);
			}
		});
		
		return topBar;
	}
	
	@Override
	protected final List<View> getPageViews()
	{
		return null;
	}
	
	@Override
	protected final void refreshFeed()
	{
		feedView.scrollToTop();
	}
	
	@Override
	protected final void bindFeed()
	{
		// With a pending cursor nothing is bound here.
		if (!hasPendingCursor)
		{
			feedView.bindFeedWithListener(city, new CityFeed(sourceId), postIdListener);
		}
	}
	
	@Override
	public final FeedRequest getScreenInfo()
	{
		// Each call also resets feedListener's feed type to the city feed as a side effect.
		feedListener.setFeedType(FeedType.CITY_FEED);
		return new FeedRequest(FeedType.CITY_FEED, sourceId, lastSeenPosition, hasPendingCursor);
	}
	
	@Override
	protected final void onTabChanged(int position)
	{
		// Tab 1 fetches through the update listener; any other tab fetches from the top and
		// refreshes the story bar as a first run, which keeps live invitations hidden.
		if (position == 1)
		{
			showFeed(false, true);
		}
		else
		{
			RootTabActivity.startFeedFetch(getScreenInfo(), feedListener, positionProvider);
			updateStoryBar(true);
		}
	}
	
	@Override
	protected final void onTabsReady()
	{
		((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
	}
	
	@Override
	public final void onTabHidden()
	{
		super.onTabHidden();
		((DefaultTopBar) headerView).setActionButtonListener(null);
	}

	/**
	 * report the city
	 */
	protected final void reportCity()
	{
		// The report is logged only when the parsed result is non-null and reports success.
		new CityReportsRequest(new Callback()
		{
			@Override
			public void onDone(ParsedResponse response)
			{
				ApiResult result = (ApiResult) response;
				if (result != null && result.success)
				{
					logShare("city", "report");
				}
			}
		}, sourceId);
	}

	@Override
	protected final NamedId getCurrentChannelInfo()
	{
		return new NamedId(BroadcastRequest.cityType, sourceId);
	}
	
	@Override
	protected final boolean shouldShowNewItems()
	{
		return getScreenInfo().feedType == FeedType.CITY_FEED;
	}
	
	@Override
	protected final void onAfterRefresh()
	{
		// Also registers a tab refresh listener that reopens the action menu.
		feedView.reloadFeed();
		((RootTabActivity) getActivity()).setTabRefreshListener(new TabRefreshListener()
		{
			@Override
			public void refresh()
			{
				((RootTabActivity) getActivity()).getTopBar().showActions(menuItems);
			}
		});
	}
	
	@Override
	protected final long getLatestPosition()
	{
		long cursor = 0;
		try
		{
			// A value of -1 means no pending cursor, so the city's posts are used instead.
			cursor = consumePendingCursor();
			if (cursor == -1)
			{
				cityPosts = city.getCityToPosts();
				if (cityPosts.size() == 0)
				{
					cursor = 0;
				}
				else if (cityPosts.size() == 1)
				{
					cursor = cityPosts.get(0).getId();
				}
				else
				{
					// Only the two end posts are compared; for ids 40, 35, 52 the cursor is
					// max(40, 52) = 52. Any exception, such as a city that has not loaded yet,
					// gives 0.
					cursor = Math.max(cityPosts.get(0).getId(), cityPosts.get(cityPosts.size() - 1).getId());
				}
			}
		}
		catch (Exception e)
		{
			cursor = 0;
		}
		return cursor;
	}
	
	@Override
	protected final String getFeedName()
	{
		return "city_feed";
	}
}
