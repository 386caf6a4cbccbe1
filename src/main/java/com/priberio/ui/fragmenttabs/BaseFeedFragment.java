/*
 * Base for feed screens that starts feed fetches, manages the new-stories indicator bar and
 * toggles a feed view between list and grid layouts. Fetch results come back through
 * feedUpdateListener, which hands filtered items to onFeedUpdated and, when finished, queues
 * bindFeed on the UI thread. setupTabs drives the show sequence: the subclass hooks, pending
 * scroll and adapter refresh, story bar setup, indicator attachment to the live broadcast manager,
 * then showFeed. Layout switching and Back handling depend on getFeedSwitcher, which returns null
 * here, so those paths stay inactive unless a subclass returns a view.
 */
package com.priberio.ui.fragmenttabs;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.conversation.ResultCallback;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.livebroadcast.LiveInvitationQueue;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.newstoriesindicator.IndicatorState;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;

import java.util.List;

public abstract class BaseFeedFragment extends BaseFeedTabFragment
{
	/**
	 * Items of the action sheet that the top bar's action button opens.
	 */
	protected List<ListItem> listItems;
	/**
	 * Limit sent with the feed request of this screen.
	 */
	protected long latestId;
	protected boolean tabSwitchInProgress;

	/**
	 * listener for action sheet list/grid toggle
	 */
	protected OnClickListener actionSheetClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if ( getFeedSwitcher() != null )
			{
				// The top bar is updated before the switch, and the logged action is read after
				// switchLayout, so the event records the mode just switched to.
				updateTopBar();
				getFeedSwitcher().switchLayout( !getFeedSwitcher().isListMode(), -1, null ); 
				
				// log
				AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ACTION_SHEET_BUTTON_TAP, new EventParam( "view_type", getFeedName() ), new EventParam( "action", getFeedSwitcher().isListMode() ? "list" : "grid" ));
			}
		}
	};
	
	protected abstract String getFeedName();
	
	/**
	 * Subclasses return their feed view here to enable layout toggling, Back handling and
	 * pending-scroll application.
	 */
	protected SwitchableFeedListView getFeedSwitcher()
	{
		return null;
	}
	
	/**
	 * Records the new top position in the fragment and the position provider, then fetches from
	 * the top; any exception is swallowed, so the stored position stays updated even if the fetch
	 * fails.
	 */
	protected PositionListener topPostListener = new PositionListener()
	{
		@Override
		public void onPositionChanged(long position)
		{
			try
			{
				lastSeenPosition = position;
				shouldScrollOnUpdate = true;
				positionProvider.lastPosition = lastSeenPosition;
				showFeed(true, false);
			}
			catch(Exception e) { }
		}
	};
	
	/**
	 * Unlike topPostListener, this only records the position and requests a scroll on the next
	 * update; it starts no fetch.
	 */
	protected PositionListener postIdListener = new PositionListener()
	{
		@Override
		public void onPositionChanged(long position)
		{
			shouldScrollOnUpdate = true;
			lastSeenPosition = position;
		}
	};	
	
	private ResultCallback feedUpdateListener = new ResultCallback()
	{	
		@Override
		public void onItemsFiltered(List newItems, FeedType feedType)
		{
			BaseFeedFragment.this.onFeedUpdated(newItems, feedType);
			
		}
		
		@Override
		public void onFinished()
		{
			// bindFeed must run on the UI thread. If rootView's context is not an Activity,
			// the cast fails and the call is silently skipped.
			try
			{
				((Activity) rootView.getContext()).runOnUiThread(new SafeRunnable()
				{
					@Override
					public void safeRun()
					{
						BaseFeedFragment.this.bindFeed();
					}
				});
			}
			catch (Exception e) { }
		}
	};
	
	/**
	 * Default listener for fetches that do not start at the top; subclasses may supply another.
	 */
	protected ResultCallback getUpdateListener()
	{
		return feedUpdateListener;
	}
	
	protected void onBeforeRefresh()
	{
		
	}
	
	protected void onAfterRefresh()
	{
		
	}
	
	public final void showFeed(boolean isAtTop, boolean isFirstRun)
	{
		// A fetch starts only from a RootTabActivity host with screen info, and only when the
		// fetching manager's current feed type differs from this screen's, so repeated calls while
		// this type is current do nothing.
		if ( hostActivity instanceof RootTabActivity && getScreenInfo() != null && FetchingManager.getInstance().getCurrentFeedType() != getScreenInfo().feedType)
		{
			if ( isAtTop )
			{
				// A fetch from the top goes to feedListener and sets up the story bar; otherwise
				// the update listener is used and a visible new-items count is dismissed without
				// animation.
				RootTabActivity.startFeedFetch(getScreenInfo(), feedListener, positionProvider);
				showStoryBar( isFirstRun );
			}
			else
			{
				RootTabActivity.startFeedFetch(getScreenInfo(), getUpdateListener(), getPositionProvider());
				
				//hide the notification
				indicatorHidden = true;
				if ( newStoriesIndicator != null && newStoriesIndicator.getState() == IndicatorState.NEW_ITEMS )
				{
					newStoriesIndicator.dismiss( false );
				}
			}
		}
	}
	
	/**
	 * Fetches the indicator, wires its close button, then fills it through updateStoryBar;
	 * newStoriesIndicator must be set here before updateStoryBar dereferences it.
	 */
	private void showStoryBar(boolean isFirstRun)
	{
		//-----get the notifications indicator widget-----
		newStoriesIndicator = getNotificationsBarIndicator();
		
		//-----add buttons to the indicator, show it-----
		newStoriesIndicator.setSnapTabsVisible( getTabTitleIds() != null );
		
		Button closeButton = (Button) newStoriesIndicator.findViewById( R.id.story_bar_close_btn );
		closeButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				// In the new-items state closing dismisses with animation, requests a scroll and
				// restamps the indicator time; in any other state it dismisses the live broadcast
				// invitation.
				if ( newStoriesIndicator.getState() == IndicatorState.NEW_ITEMS )
				{
					try
					{
						// hide the notification
						if ( newStoriesIndicator == null )
						{
							getNotificationsBarIndicator();
						}
						newStoriesIndicator.dismiss( true );					
						shouldScrollOnUpdate = true;
						lastIndicatorShownTime = System.currentTimeMillis();
						
						AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.NUM_NEW_POSTS_PRESSED, new EventParam("canceled", "yes"));
					}
					catch (Exception e) {
						// an error has occurred, so hide the indicator
						if ( newStoriesIndicator != null )
						{
							newStoriesIndicator.dismiss( true );
						}
						lastIndicatorShownTime = System.currentTimeMillis();
					}
				}
				else
				{
					liveBroadcastManager.dismissInvitation( true );
				}
			}
		});
		
		updateStoryBar( isFirstRun );
	}
	
	@Override
	public boolean handleBackPressed()
	{
		boolean handled = true;
		SwitchableFeedListView switcher = getFeedSwitcher();
		
		// A toggled layout is switched back, and Back counts as handled without consulting super.
		if ( switcher != null && switcher.isLayoutToggled() )
		{
			switcher.switchLayout( !switcher.isListMode(), -1, null );
		}
		else
		{
			handled = super.handleBackPressed();
		}
		
		return handled;
	}
	
	@Override
	public void setupTabs()
	{
		super.setupTabs();
		// The three hooks run back to back after super.setupTabs, so subclasses can rely on this
		// order.
		onBeforeRefresh();
		onAfterRefresh();
		onFeedLoaded();
		if ( getFeedSwitcher() != null )
		{
			getFeedSwitcher().applyPendingScroll();
			getFeedSwitcher().refreshListAdapter();
		}
		if ( hasTopBar() )
		{
			// showStoryBar reassigns newStoriesIndicator, so it must run before the attach check
			// below.
			showStoryBar( false );
		}
		if ( newStoriesIndicator != null )
		{
			liveBroadcastManager.attachIndicator( newStoriesIndicator );
		}
		if ( shouldShowNewItems() )
		{
			indicatorHidden = false;
			showFeed( true, false );
		}
		else
		{
			// When new items are not shown, bindFeed is queued directly, and updates then flow
			// through the update listener.
			feedUpdateListener.onFinished();
			showFeed( false, false );
		}
	}
	
	protected void onFeedLoaded()
	{
		
	}
	
	/**
	 * Does nothing while the bar is shown; callers must have set newStoriesIndicator first.
	 */
	protected void updateStoryBar(boolean isFirstRun)
	{
		if ( !newStoriesIndicator.isBarShown() )
		{
			// create the indicator
			newStoriesIndicator = getNotificationsBarIndicator();
			
			newStoriesIndicator.setSnapTabsVisible( getTabTitleIds() != null );
			
			// An invitation wins over the count and is suppressed on a first run; for example,
			// pendingPosition 5 with no invitations and new items allowed shows a count of 5,
			// while pendingPosition 0 shows neither but still sets the click listener.
			boolean hasNewItems = pendingPosition > 0;
			boolean shouldShowInvitation = liveBroadcastManager.hasInvitations() && !isFirstRun;
			boolean shouldShowCount = shouldShowNewItems() && hasNewItems;
			
			if ( shouldShowInvitation )
			{
				newStoriesIndicator.setLiveBroadcastText( LiveInvitationQueue.getInstance().getCurrentInvitation() );
				newStoriesIndicator.showLiveBroadcast( LiveInvitationQueue.getInstance().getCurrentInvitation(), false );
			}
			else if ( shouldShowCount )
			{
				newStoriesIndicator.setNewPostCount( pendingPosition );
				newStoriesIndicator.showNewItems( false );
			}
			
			// set the OnClick listener
			newStoriesIndicator.setOnClickListener( indicatorClickListener );
		}
	}
	
	protected void onFeedUpdated( List postPage, FeedType feedType )
	{
		
	}
}
