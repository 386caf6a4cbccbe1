/*
 * Displays a channel's posts in a switchable feed view and offers share, report and change-view
 * actions from the top bar. onCreateView reads the channel id and cursor options from the
 * arguments, builds the action menu by pairing actionLabelIds with menuClickListeners by index,
 * and starts FeedLoader, whose callbacks set the shared channel field and bind the feed view with
 * a ChannelFeedLoader. Share and report taps log analytics, and Facebook or Twitter shares also
 * count toward the channel's hashtag campaign. getLatestPosition gives the pending cursor if there
 * is one, else the higher id of the stored posts' two ends.
 */
package com.priberio.ui.fragmenttabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.FeedListener;
import com.priberio.database.FeedLoader;
import com.priberio.database.MeStore;
import com.priberio.hashtagstats.CampaignEvent;
import com.priberio.hashtagstats.HashtagStatsTracker;
import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ChannelReportsRequest;
import com.priberio.network.request.NamedId;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.network.feed.ChannelFeedLoader;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioHashtagCampaign;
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
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedView;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.topbar.DefaultTopBar;
import com.priberio.ui.widget.topbar.TopBarChannelScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the channel view, including its posts, sharing and reporting.
 *
 */
public class ChannelFeedFragment extends PagedPostListFragment
{
	/**
	 * Entry i is paired with menuClickListeners[i] in onCreateView, so both arrays must keep the
	 * same length and order. The array is static, so every instance shares it.
	 */
	public static int[] actionLabelIds =
	{
	    R.string.action_btn_channel_screen_share_channel,
	    R.string.action_btn_channel_screen_report_channel,
	    R.string.action_btn_change_view,
	};

	/**
	 * Set by the FeedLoader callbacks and by getLatestPosition, and null until one of them runs;
	 * the header's campaign-stats check tests for that.
	 */
	PriberioChannel	channel;
    SwitchableFeedView feedView;
    /**
     * Filled by getLatestPosition from the locally stored channel.
     */
    private List<PriberioPost> channelPosts;
	
	/**
	 * Verified users also get the show-to-all option; for everyone else null is passed in its
	 * place.
	 */
	protected View.OnClickListener shareClickListener = new View.OnClickListener()
	{
        @Override
        public void onClick(View v)
        {
            logActionSheetTap("channel", "share");
        	PriberioMe me = MeStore.getInstance().getMe();
            ((RootTabActivity) getActivity()).getTopBar().showShareOptions(EntityType.CHANNEL, sourceId, me.isVerified() ? showToAllClickListener : null, showToClickListener, mediaPageListener);
            updateTopBar();
        }
	};
	
    MediaPageCallback mediaPageListener = new MediaPageCallback() {
        @Override
        public void onPageUpdate(PostAction state)
        {
            logShare("channel", state.getValue());

            // Only Facebook and Twitter shares are tracked for a campaign, and only when the
            // channel has one; the campaign id is passed as a long.
            if(state == PostAction.FACEBOOK || state == PostAction.TWITTER)
            {
                PriberioHashtagCampaign campaign = channel.getHashtagCampaign();

                if(campaign != null)
                {
                    CampaignEvent event = state == PostAction.FACEBOOK ? CampaignEvent.SHARE_ON_FB : CampaignEvent.SHARE_ON_TW;
                    HashtagStatsTracker.getInstance().track(event, campaign.getId().longValue());
                }
            }
        }
    };
	
    /**
     * The toast appears before the request is sent, so it shows whatever the outcome; the
     * analytics event in submitReport is logged only on success.
     */
    protected View.OnClickListener reportClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
			Navigation.showToastResource((RootTabActivity) getActivity(), R.string.action_btn_reported_msg, Toast.LENGTH_LONG);
            updateTopBar();
            submitReport();
        }
    };

    protected View.OnClickListener showToClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// Logs the choice, closes the share sheet, then opens the pair screen for this channel
        	// id with the channel type.
        	logShare("channel", "show_to");
            ((RootTabActivity) getActivity()).getTopBar().hideShareSheet();
            Navigation.openPairScreen((RootTabActivity) getActivity(), sourceId, BroadcastRequest.channelType);
        }
    };

    /**
     * Field initializers run in source order, so this array must stay below the three listener
     * fields or it would hold nulls; actionSheetClickListener comes from the superclass, which is
     * initialized first.
     */
    protected View.OnClickListener[] menuClickListeners =
	{
		shareClickListener,
		reportClickListener,
		actionSheetClickListener,
	};
	
	@Override
	public final FeedRequest getScreenInfo()
	{
		// It also resets feedListener's type each time it is called, even by callers that only
		// read the request.
		feedListener.setFeedType(FeedType.CHANNEL_FEED);
		// It carries the current lastSeenPosition, so the request changes once onLoadedWithPost
		// updates that position.
		return new FeedRequest(FeedType.CHANNEL_FEED, sourceId, lastSeenPosition, hasPendingCursor);
	}

    @Override
    protected final SwitchableFeedListView getFeedSwitcher()
    {
        return feedView;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
        // entity_id must be present; refresh_by_id and single_post_id fall back to false and 0
        // when missing, as Bundle does.
        setSource(getArguments().getLong("entity_id"), getArguments().getBoolean("refresh_by_id"), getArguments().getLong("single_post_id"));

		rootView = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_channel, container, false);

        PullToRefreshFeed pullToRefreshChannel = (PullToRefreshFeed) rootView.findViewById(R.id.pull_to_refresh_channel);
        pullToRefreshChannel.setFeedListener(scrollCallbacks);

        feedView = (SwitchableFeedView) rootView.findViewById(7891);

        // With a pending cursor the view starts in list mode, and bindFeed skips binding, which
        // leaves onLoadedWithPost to bind the feed.
        if(hasPendingCursor)
            feedView.enableListMode();

		// Rebuilt on each onCreateView, so a recreated view does not pile up duplicate menu items.
		pageItems = new ArrayList<ListItem>();
		for(int i = 0; i < actionLabelIds.length; i++)
			pageItems.add(new ListItem(actionLabelIds[i], menuClickListeners[i]));

        // The database FeedRequest is fully qualified because the imported FeedRequest is the
        // binding one returned by getScreenInfo.
        FeedLoader.loadFeed(new com.priberio.database.FeedRequest(FeedType.CHANNEL_FEED, sourceId, pendingCursor, hasPendingCursor), new FeedListener()
        {
            @Override
            public void onLoaded(final BaseEntity2 e)
            {
                // Run on the UI thread through the activity so the channel is assigned and bound there
                // (rootView, often not attached yet, could lose a post).
                ((Activity) rootView.getContext()).runOnUiThread(new SafeRunnable()
                {
					@Override
					public void safeRun()
					{
						// The entity is cast to a channel, and bindFeed then reads this field.
						channel = (PriberioChannel) e;
						feedView.refreshEntity(channel);
						bindFeed();
					}
                });
            }

			@Override
			public void onResult(BaseEntity2 entity)
			{
				// Exact class match: any other type, including a PriberioChannel subclass, is treated
				// as a post.
				if(entity.getClass().equals(PriberioChannel.class))
				{
					channel = (PriberioChannel) entity;
                    // A result whose class is exactly PriberioChannel replaces the channel and
                    // updates the view's entity.
                    feedView.setEntity(channel, true);
				}
				else
				{
					// Every other result is cast to a post and handed to submitPost.
					submitPost((PriberioPost) entity);
				}
			}

            @Override
            public void onLoadedWithPost(BaseEntity2 e, PriberioPost post)
            {
                channel = (PriberioChannel) e;
                // Recording the post id here means later getScreenInfo calls carry it, and the new
                // loader is anchored at that post.
                lastSeenPosition = post.getId();
                postSender = new ChannelFeedLoader(sourceId, post);
                feedView.bindFeedAndRefresh(channel, postSender);
            }
        }, getActivity());

		// getScreenInfo has already set the type as a side effect, so this sets the same
		// CHANNEL_FEED value again.
		feedListener.setFeedType(getScreenInfo().feedType);

		return rootView;
	}

	@Override
	protected final View createHeaderView()
	{
		TopBarChannelScreen header = new TopBarChannelScreen(getActivity());
		
		header.setActionButtonListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                // The shared pageItems is copied so the campaign item added below stays in this
                // one menu and does not build up over repeated taps.
                ArrayList<ListItem> pageItems = new ArrayList<ListItem>(ChannelFeedFragment.this.pageItems);
        
                // The stats entry appears only if the channel has loaded, has a campaign, and the
                // signed-in user manages that campaign.
                if(channel != null && channel.getHashtagCampaign() != null && channel.getHashtagCampaign().isLoggedInUserCampaignManager())
                {
                    pageItems.add(new ListItem(R.string.action_btn_channel_screen_view_campaign_stats, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Bundle arguments = new Bundle();
                            // The campaign id is read from channel at click time, not when the
                            // menu was built.
                            arguments.putLong("campaign_id", channel.getHashtagCampaign().getId());
                            ((RootTabActivity) v.getContext()).openFragment(HashtagCampaignStatsFragment.class.getName(), arguments);
                            updateTopBar();
                        }
                    }));
                }

                ((RootTabActivity) getActivity()).getTopBar().showActions(pageItems);
    		}
		});
		
        return header;
	}
	
	@Override
	protected final List<View> getPageViews()
	{
		return null;
	}
	
	@Override
	protected final void refreshFeed()
	{
        // Only scrolls to the top; the reload itself runs in onFeedRefresh and onAfterRefresh.
        feedView.scrollToTop();
	}

    @Override
    protected final void bindFeed()
    {
        // With a pending cursor, onLoadedWithPost has already bound the feed with a loader
        // anchored at the post, so binding again here is skipped.
        if (!hasPendingCursor)
        {
            feedView.bindFeedWithListener(channel, new ChannelFeedLoader(sourceId), postIdListener);
        }
    }

    @Override
    protected final void onFeedRefresh()
    {
        // The channel entity is redrawn before the feed is refreshed.
        feedView.refreshEntity(channel);
        feedView.refreshFeed(false);
    }
	
	@Override
	protected final void onTabChanged(int tabIndex)
	{
        // Tab 1 only hides the new-items indicator; any other index starts a fresh fetch through
        // RootTabActivity with the current screen info and then updates the story bar.
        if (tabIndex == 1)
        {
            hideNewItemsIndicator();
        }
        else
        {
            getActivity();

            RootTabActivity.startFeedFetch(getScreenInfo(), feedListener, positionProvider);

            updateStoryBar(true);
        }
	}

	@Override
	protected final void onTabsReady()
	{
        ((RootTabActivity) getActivity()).getTopBar().showActionButton();
	}

    @Override
    public final void onTabHidden()
    {
        // The base call marks the tab hidden and stops the pending image slideshows.
        super.onTabHidden();

        // feedView is set only in onCreateView, so it may still be null here.
        if(feedView != null)
        {
            feedView.onUserScroll(true);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Removes the action listener, which captures this fragment, from the header.
        if(headerView != null)
        {
            ((DefaultTopBar) headerView).setActionButtonListener(null);
        }
    }

    protected final void submitReport()
    {
        new ChannelReportsRequest(new Callback()
		{
			@Override
			public void onDone(ParsedResponse response)
			{
				// A null or failed result is ignored; only a successful report is logged.
				ApiResult result = (ApiResult) response;
				
				if(result == null || !result.success)
					return;

                logShare("channel", "report");
			}
		}, sourceId);
    }

    @Override
    protected final void onAfterRefresh()
    {
        // After reloading, a refresh listener is registered that reopens the action sheet with the
        // base pageItems, which lack the campaign entry.
        feedView.reloadFeed();
        ((RootTabActivity) getActivity()).setTabRefreshListener(new TabRefreshListener()
        {
            @Override
            public void refresh()
            {
                ((RootTabActivity) getActivity()).getTopBar().showActions(pageItems);
            }
        });
    }

    @Override
    protected final boolean shouldShowNewItems()
    {
        // getScreenInfo always returns CHANNEL_FEED here, so this is true, and calling it resets
        // feedListener's type.
        return getScreenInfo().feedType == FeedType.CHANNEL_FEED;
    }

    @Override
    protected final NamedId getCurrentChannelInfo()
    {
        // The channel type and sourceId pair is the same one used to open the pair screen.
        return new NamedId(BroadcastRequest.channelType, sourceId);
    }

    @Override
    protected final long getLatestPosition()
    {
        try
        {
            // A pending cursor takes priority; -1 is the value that means there is none.
            long pos = consumePendingCursor();
            if(pos != -1) return pos;

            // Reloads the channel from the local database, replacing the field.
            channel = DaoQueries.getInstance().getChannel(sourceId);
            channelPosts = channel.getChannelToPosts();

            if(channelPosts.size() == 0)
            {
                return 0;
            }
            else if(channelPosts.size() == 1)
            {
            	return channelPosts.get(0).getId().longValue();
            }
            else
            {
                // The larger id of the two ends is taken, whatever the list's order: first 40 and
                // last 12 gives 40, and so does 12 and 40. Posts in the middle are not checked.
                return Math.max(
                        channelPosts.get(0).getId().longValue(),
                        channelPosts.get(channelPosts.size() - 1).getId().longValue()
                );
            }
        }
        catch(Exception e)
        {
            // Any exception gives 0, the same result as an empty post list.
            return 0;
        }
    }

    @Override
    protected final String getFeedName()
    {
        return "channel_feed";
    }
}
