/*
 * Drives a tabbed feed screen and its "new posts" indicator. onCreateView builds the subclass's
 * pages into a ViewPager. feedListener gets each feed result, records the newest position in
 * lastPostTime and, on the UI thread, either refreshes at once when the list is at the top or
 * shows the indicator. indicatorClickListener turns a tap on the indicator into a refresh or a
 * live-broadcast link. lastSeenPosition, pendingPosition, indicatorHidden and
 * lastIndicatorShownTime are shared by that listener, the scroll callbacks and positionProvider,
 * and onTabHidden can drop the indicator, after which later results return at the listener's first
 * check.
 */
package com.priberio.ui.fragmenttabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.hashtagstats.CampaignEvent;
import com.priberio.hashtagstats.HashtagStatsTracker;
import com.priberio.database.DaoQueries;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.global.GlobalContext;
import com.priberio.livebroadcast.LiveInvitationQueue;
import com.priberio.network.conversation.RefreshListener;
import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.BroadcastResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.NamedId;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioHashtagCampaign;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.newstoriesindicator.IndicatorState;
import com.priberio.ui.widget.newstoriesindicator.NotificationsBarIndicator;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.video.PriberioVideoView;

import java.util.List;
import java.util.Locale;

public abstract class BaseFeedTabFragment extends BaseTabFragment
{
    /**
     * Newest feed position, taken from getLatestPosition after the last non-cached result; it is
     * compared with lastSeenPosition to decide whether anything is new.
     */
    long lastPostTime;
    private boolean paused;
    protected NotificationsBarIndicator newStoriesIndicator;
    protected List<ListItem> pageItems;
    protected TwoButtonDialog dialog;
    protected LiveInvitationQueue liveBroadcastManager;
    protected LayoutInflater inflater;
    /**
     * Set each time positionProvider hands out a position and cleared once a fresh result acts on
     * it, so each request allows at most one refresh or indicator from a newer non-cached result.
     */
    protected boolean shouldScrollOnUpdate;
    /**
     * Position the user has already seen; it moves up to lastPostTime on a refresh and to
     * getLatestPosition when scrolling dismisses the indicator.
     */
    protected long    lastSeenPosition;
    /**
     * Count of new posts waiting for a refresh; it is reset to 0 whenever the new items are taken
     * in.
     */
    protected int     pendingPosition;
    /**
     * Set by onScrolledAway to the current time in milliseconds; the indicator waits 10 s after
     * it, and 0 lets it show at once.
     */
    protected long    lastIndicatorShownTime;
    /**
     * Set when scrolling onto the new items dismisses the indicator; while true, feed results
     * change nothing until onScrolledAway clears it.
     */
    protected boolean indicatorHidden;

    // Abstract Methods
    protected abstract void onTabChanged(int position);
    protected abstract List<View> getPageViews();
    protected abstract void refreshFeed();

    protected void selectFirstTab()
    {
        // Jumps straight to page 0 without the smooth-scroll animation.
        viewPager.setCurrentItem(0, false);
    }

    /**
     * The default of null means onTabHidden has no keyboard to hide.
     */
    protected EditText getSearchBox()
    {
        return null;
    }

    protected void onFeedRefresh()
    {
    }

    /**
     * With the default of 0, a fresh result never counts as newer while lastSeenPosition is 0 or
     * more.
     */
    protected long getLatestPosition()
    {
        return 0;
    }

    /**
     * The default of null makes the show-to-all success path skip the channel campaign tracking.
     */
    protected NamedId getCurrentChannelInfo()
    {
        return null;
    }

    /**
     * Maps ScrollCallbacks onto this fragment: reaching the new items hides the indicator, and
     * leaving them starts the 10 s wait before it may show again.
     */
    protected ScrollCallbacks scrollCallbacks = new ScrollCallbacks()
    {
        @Override
        public final void onShowNewItems()
        {
            showNewItems();
        }

        @Override
        public final void onHideNewItems()
        {
            onScrolledAway();
        }
    };

    /**
     * Runs for every feed load result; it is synchronized so one result at a time writes
     * lastPostTime, while the view work is posted to rootView and runs later on the main thread.
     */
    protected RefreshListener feedListener = new RefreshListener()
    {
        @Override
        public final synchronized void onResult(final int count, final FeedType feedType, final boolean isCache)
        {
            // only fresh results update the latest position
            if (!isCache)
            {
                lastPostTime = getLatestPosition();
            }

            // Returns early when the view has no context, there is no indicator, or a
            // live-broadcast invitation is showing; && binds tighter than ||, so the live check
            // applies only while the bar is shown.
            if (rootView.getContext() == null ||
                    newStoriesIndicator == null ||
                    newStoriesIndicator.isBarShown() &&
                            newStoriesIndicator.getState() == IndicatorState.NEW_LIVE_BROADCAST)
            {
                return;
            }

            rootView.post(new SafeRunnable()
            {
                @Override
                public final void safeRun()
                {
                    // the indicator may have been cleared before this runs
                    if (newStoriesIndicator != null && !indicatorHidden)
                    {
                        // only results of this screen's feed update the pending count
                        if (feedType == getScreenInfo().feedType &&
                                (isCache ||
                                        (lastPostTime > lastSeenPosition)))
                        {
                            // Example: with lastSeenPosition 500, a fresh result that brings
                            // lastPostTime 800 and count 3 sets pendingPosition to 3; a cached
                            // result of this screen's feed sets it whatever the positions.
                            pendingPosition = count;
                        }
                        // The count goes to the indicator for any feed type, even when the checks
                        // above did not match.
                        newStoriesIndicator.setNewPostCount(count);

                        // Acts only if the subclass allows new items, the result is cached or is
                        // newer with a position requested since the last action, and the result
                        // belongs both to this screen and to the feed FetchingManager currently
                        // shows.
                        if (shouldShowNewItems() &&
                                (isCache ||
                                        (lastPostTime > lastSeenPosition && shouldScrollOnUpdate)) &&
                                getScreenInfo().feedType == feedType &&
                                getScreenInfo().feedType == FetchingManager.getInstance().getCurrentFeedType())
                        {
                            // Cleared so the next fresh result needs another getPosition call
                            // before it can act.
                            shouldScrollOnUpdate = false;
                            // At the top of the list the new posts are taken in at once, with the
                            // same steps and analytics as tapping the indicator.
                            if (getFeedSwitcher().isAtTop())
                            {
                                AnalyticsTracker.getInstance();
                                AnalyticsTracker.logEvent(AnalyticsEvent.NUM_NEW_POSTS_PRESSED, new EventParam("canceled", "no"));
                                lastSeenPosition = lastPostTime;
                                pendingPosition = 0;
                                newStoriesIndicator.dismiss(true);
                                onFeedRefresh();
                                refreshFeed();
                            } else
                            {
                                // Example: the user scrolled away at t = 100000 ms; a result at
                                // 105000 ms is only 5000 ms later and shows nothing, while one at
                                // 112000 ms is 12000 ms later and passes the 10 s check.
                                boolean shouldShowItems = false;
                                // if we're not bar-shown, AND we're set to show an indicator (lastIndicatorShownTime big enough)
                                // shouldShowItems should be set to true:
                                if (!newStoriesIndicator.isBarShown())
                                {
                                    // so, we're not shown!
                                    // now, let's check if we've exceeded the indicator show delay:
                                    if (lastIndicatorShownTime == 0 ||
                                            System.currentTimeMillis() - lastIndicatorShownTime >= 10*1000)
                                    {
                                        // we passed the check.
                                        // ready to show indicator.
                                        shouldShowItems = true;
                                    }
                                }

                                // if "ready" to show indicator, let's do it.
                                if (shouldShowItems)
                                {
                                    newStoriesIndicator.setFocusable(true);
                                    newStoriesIndicator.showNewItems(true);
                                    ((FrameLayout) newStoriesIndicator.getParent()).invalidate();
                                }
                            }
                            // The click listener is attached on every result that acts, whether
                            // the indicator was shown, held back or dismissed by the auto-refresh.
                            newStoriesIndicator.setOnClickListener(indicatorClickListener);

                        }
                    }
                }
            });
        }

    };

    /**
     * Handles taps on the UI thread. For new items it marks them seen and refreshes; for a live
     * broadcast it dismisses the invitation and opens its url through the host activity, which
     * must be a RootTabActivity.
     */
    protected View.OnClickListener indicatorClickListener = new View.OnClickListener()
    {
        @Override
        public final void onClick(final View v)
        {
            hostActivity.runOnUiThread(
                    new SafeRunnable()
                    {
                        @Override
                        public final void safeRun()
                        {
                            if (newStoriesIndicator.getState() == IndicatorState.NEW_ITEMS)
                            {
                                AnalyticsTracker.getInstance();
                                AnalyticsTracker.logEvent(AnalyticsEvent.NUM_NEW_POSTS_PRESSED, new EventParam("canceled", "no"));
                                lastSeenPosition = lastPostTime;
                                pendingPosition = 0;
                                newStoriesIndicator.dismiss(true);
                                onFeedRefresh();
                                refreshFeed();
                            } else if (newStoriesIndicator.getState() == IndicatorState.NEW_LIVE_BROADCAST && newStoriesIndicator.getLiveBroadcast() != null)
                            {
                                // Only this branch uses liveBroadcastManager, which onCreateView
                                // or setupTabs assigns.
                                liveBroadcastManager.dismissInvitation(false);
                                Navigation.openUrl((RootTabActivity) hostActivity, newStoriesIndicator.getLiveBroadcast().url);
                            }
                        }
                    }
            );
        }
    };

    // Static Methods
    public static void logActionSheetTap(final String objectType, final String action)
    {
        // Logs one ACTION_SHEET_BUTTON_TAP event with the object type and the action taken.
        AnalyticsTracker.getInstance();
        AnalyticsTracker.logEvent(AnalyticsEvent.ACTION_SHEET_BUTTON_TAP,
                new EventParam("object", objectType),
                new EventParam("action", action)
        );
    }

    /**
     * Every call logs SHARE; an exact match on facebook, odnoklassniki, vkontakte or twitter adds
     * a second, network-specific event marked as not from an upload. Example: "twitter" logs SHARE
     * then SHARE_TWITTER, "email" only SHARE, and a null type just skips the extra events.
     */
    public static void logShare(final String objectType, final String type)
    {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.logEvent(AnalyticsEvent.SHARE,
                new EventParam("object", objectType),
                new EventParam("type", type)
        );
        if ("facebook".equals(type))
        {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logEvent(AnalyticsEvent.SHARE_FACEBOOK, new EventParam("object", objectType),  new EventParam("from_upload", "false"));
        }
        if ("odnoklassniki".equals(type))
        {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logEvent(AnalyticsEvent.SHARE_ODNOKLASSNIKI, new EventParam("object", objectType),  new EventParam("from_upload", "false"));
        }
        if ("vkontakte".equals(type))
        {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logEvent(AnalyticsEvent.SHARE_VKONTAKTE, new EventParam("object", objectType),  new EventParam("from_upload", "false"));
        }
        if ("twitter".equals(type))
        {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logEvent(AnalyticsEvent.SHARE_TWITTER, new EventParam("object", objectType),  new EventParam("from_upload", "false"));
        }
    }

    /**
     * Called when the user reaches the new items. A NEW_ITEMS indicator that is showing is
     * dismissed, everything up to getLatestPosition is marked seen, and indicatorHidden stops
     * later results until onScrolledAway; a live-broadcast indicator stays.
     */
    protected final void showNewItems()
    {
        //if an indicator is showing we hide it.
        if (newStoriesIndicator != null)
        {
            if (newStoriesIndicator.isBarShown() &&
                    newStoriesIndicator.getState() == IndicatorState.NEW_ITEMS)
            {
                pendingPosition = 0;
                newStoriesIndicator.dismiss(false);
                lastSeenPosition = getLatestPosition();
                indicatorHidden = true;
            }
        }
    }

    /**
     * Called when the user leaves the new items; it does nothing while no indicator exists.
     */
    protected final void onScrolledAway()
    {
        if (newStoriesIndicator != null)
        {
            // remember when the user scrolled away, to delay the next indicator
            lastIndicatorShownTime = System.currentTimeMillis();
            indicatorHidden = false;
        }
    }

    /**
     * Each getPosition call returns lastSeenPosition, stores it in lastPosition and sets
     * shouldScrollOnUpdate, so requesting the position is what lets the next newer result refresh
     * or raise the indicator.
     */
    public PositionTracker positionProvider = new PositionTracker(this)
    {
        @Override
        public final long getPosition()
        {
            shouldScrollOnUpdate = true;
            lastPosition = lastSeenPosition;
            return lastSeenPosition;
        }
    };

    public PositionTracker getPositionProvider()
    {
        return positionProvider;
    }

    /**
     * Requires newStoriesIndicator to be non-null, since it is dereferenced directly.
     */
    protected final void hideNewItemsIndicator()
    {
        newStoriesIndicator.dismiss(false);
    }



    /**
     * Opens a confirmation dialog. Confirming creates a BroadcastRequest for the current channel
     * info, with a callback that dismisses the dialog and reports the outcome; the cancel button's
     * listener does nothing.
     */
    public View.OnClickListener showToAllClickListener = new View.OnClickListener()
    {
        @Override
        public final void onClick(View view)
        {
            dialog = new TwoButtonDialog(
                    getActivity(), 0,
                    R.string.action_btn_show_to_all_dialog_content,
                    R.string.action_btn_show_to_all_confirmation_btn,
                    R.string.action_btn_show_to_all_cancel_btn,

                    new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View view)
                        {
                            Callback onResultCallback = new Callback()
                            {
                                @Override
                                public final void onDone(ParsedResponse response)
                                {
                                    // A null response leads to the generic failure toast below.
                                    final BroadcastResponse broadcastResponse = (BroadcastResponse) response;
                                    dialog.dismiss();
                                    if (broadcastResponse != null && broadcastResponse.success)
                                    {
                                        Navigation.showToastResource(getActivity(), R.string.show_to_all_success_msg, Toast.LENGTH_SHORT);

                                        NamedId channelInfo = getCurrentChannelInfo();
                                        // Only a channel-type target counts; a null channel info
                                        // or any other name skips the campaign tracking.
                                        boolean isChannel = (channelInfo != null && BroadcastRequest.channelType.equals(channelInfo.name));

                                        if (isChannel)
                                        {
                                            DaoQueries daoQueries = DaoQueries.getInstance();
                                            PriberioChannel channel = daoQueries.getChannel(channelInfo.id);

                                            if (channel != null)
                                            {
                                                PriberioHashtagCampaign campaign = channel.getHashtagCampaign();

                                                if (campaign != null)
                                                {
                                                    // The signed-in user's follower count is narrowed
                                                    // from long to int for trackCount.
                                                    int followersCount = (int) UserSession.getInstance().getMe().getFollowersCount().longValue();
                                                    HashtagStatsTracker.getInstance().trackCount(
                                                            CampaignEvent.SHOWTO,
                                                            campaign.getId(),
                                                            followersCount
                                                    );
                                                }
                                            }
                                        }
                                    }
                                    else if (broadcastResponse == null)
                                    {
                                        Navigation.showToastResource(getActivity(), R.string.show_to_all_failure_msg, Toast.LENGTH_SHORT);
                                    } else
                                    {
                                        // An unsuccessful response shows the error text that came
                                        // back with it.
                                        Navigation.showToastText(getActivity(), broadcastResponse.errorMessage, Toast.LENGTH_SHORT);
                                    }
                                }
                            };

                            new BroadcastRequest(onResultCallback, getCurrentChannelInfo());
                        }
                    },

                    new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View view)
                        {
                        }
                    });


            dialog.show();
        }
    };

    public abstract FeedRequest getScreenInfo();
    protected abstract SwitchableFeedListView getFeedSwitcher();
    protected abstract boolean shouldShowNewItems();
    protected abstract void bindFeed();

    /**
     * Expects the subclass to set rootView before calling this. A null container returns no view,
     * and a layout without a viewPager returns rootView with no tabs wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (container == null)
        {
            return null;
        }
        liveBroadcastManager = LiveInvitationQueue.getInstance();
        this.inflater = inflater;
        // getPageViews builds the page views, so any fields it fills are set from here on.
        tabAdapter = new TabPagerAdapter(getPageViews());
        viewPager  = (ViewPager) rootView.findViewById(R.id.viewPager);

        if (viewPager == null)
        {
            return rootView;
        }

        // TabPageChangeListener forwards each page selection to onTabChanged and to the
        // RootTabActivity.
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        viewPager.setAdapter(tabAdapter);

        selectFirstTab();

        return rootView;
    }



    @Override
    public void setupTabs()
    {
        // Makes sure the live invitation queue exists even when onCreateView returned early, and
        // sets the activity's tab to the pager's page; the activity must be a RootTabActivity.
        super.setupTabs();

        if (liveBroadcastManager == null)
        {
            liveBroadcastManager = LiveInvitationQueue.getInstance();
        }
        if (viewPager != null)
        {
            ((RootTabActivity) getActivity()).setCurrentTab(viewPager.getCurrentItem());
        }
    }

    @Override
    protected int[] getTabTitleIds()
    {
        // No tab titles by default; subclasses with titled tabs override this.
        return null;
    }

    @Override
    public void onConfigurationChanged(Locale locale)
    {
        super.onConfigurationChanged(locale);
    }



    @Override
    public void onTabHidden()
    {
        super.onTabHidden();
        paused = true;
        // Any current video is stopped and hidden when the tab goes out of view.
        PriberioVideoView videoView = GlobalContext.getCurrentVideoView();
        if (videoView != null)
        {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        }

        // When the fragment is being removed, the invitation indicator and new-posts indicator are
        // left as they are; the cleanup below runs only if the fragment stays.
        boolean needUI = !isRemoving();

        if (needUI && liveBroadcastManager != null)
        {
            liveBroadcastManager.detachIndicator();
        }

        if (hostActivity != null && hostActivity instanceof RootTabActivity)
        {
            ((RootTabActivity) hostActivity).setTabRefreshListener(null);

            if (newStoriesIndicator != null && needUI)
            {
                // Dismissing and clearing happen on the UI thread; once the field is null,
                // feedListener returns at its first check and hideNewItemsIndicator must not be
                // called.
                hostActivity.runOnUiThread(new SafeRunnable()
                {
                    @Override
                    public final void safeRun()
                    {
                        if (newStoriesIndicator != null)
                        {
                            newStoriesIndicator.dismiss(false);
                        }
                        newStoriesIndicator = null;
                    }
                });
            }
        }

        // Hides the soft keyboard of the search box, if the subclass has one.
        if (getSearchBox() != null)
        {
            InputMethodManager mgr =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            mgr.hideSoftInputFromWindow(getSearchBox().getWindowToken(), 0);
        }
    }

}
