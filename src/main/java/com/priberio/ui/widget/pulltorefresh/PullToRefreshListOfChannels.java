/*
 * Shows a pull-to-refresh list of channels that a paged feed supplies, with infinite scrolling.
 * The refreshable view is a SmartListView whose InfiniteScrollListener asks the feed for the next
 * page, while a pull gesture asks it to reload. Nothing loads until bindChannelLoader supplies a
 * feed and fetches the first page. Every request shares createDoneCallback, which moves to the UI
 * thread, adds the items to the ChannelListAdapter inside the list's HeaderViewListAdapter, hides
 * progress and updates the scroll listener from the response.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.network.conversation.ChannelListResponse;
import com.priberio.network.feed.PagedFeed;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioChannel;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.ProgressHideCallback;
import com.priberio.ui.listviewadapters.ChannelListAdapter;
import com.priberio.ui.widget.switchablefeed.InfiniteScrollListener;
import com.priberio.ui.widget.switchablefeed.LoadMoreListener;
import com.priberio.ui.widget.switchablefeed.SmartListView;

public class PullToRefreshListOfChannels extends PullToRefreshListView {

    /**
     * Null until bindChannelLoader runs, and both the load-more and pull-to-refresh paths check
     * it, so before binding they do nothing.
     */
    PagedFeed<PriberioChannel, ChannelListResponse> channelLoader;

    /**
     * Built in createRefreshableView and shared with the done callbacks, which re-enable it after
     * a full load and update it from each response.
     */
    InfiniteScrollListener                       scrollListener;

    /**
     * Optional hook that is told to hide its progress indicator after every response, even a null
     * or empty one.
     */
    ProgressHideCallback                         progressListener;

    public PullToRefreshListOfChannels(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
        final SmartListView list = new SmartListView(context, false);
        list.setDividerHeight(0);
        // fixed id of the refreshable content view
        list.setId(2102);
        list.setHeaderView(null);
        // Reaching the end of the list calls refresh with loading set to false, so the
        // pull-to-refresh state and the scroll listener are not reset for a page load.
        scrollListener = new InfiniteScrollListener(new LoadMoreListener() {

            @Override
            public final void onLoadMore() {
                if (channelLoader != null) {
                    channelLoader.refresh(createDoneCallback(false));
                }
            }
        });
        list.setOnScrollListener(scrollListener);
        return list;
    }
    
    @Override
    protected final BaseAdapter createAdapter() {
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        return new ChannelListAdapter((FragmentActivity)getContext());
    }

    @Override
    protected final OnRefreshAction createRefreshAction() {
        return new OnRefreshAction() {

            @Override
            public final void perform() {
                if (channelLoader != null) {
                    channelLoader.reload(createDoneCallback(true));
                }
            }
        };
    }

    @Override
    protected final void onReset() {
        // Runs on each reset of the pull-to-refresh view and logs a list-refresh event with a
        // fixed list layout.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH, new EventParam("view_type", ""), new EventParam("layout", "list"));
    }

    /**
     * The loading flag marks a full load or reload (true) and a next-page load (false). It goes to
     * appendChannels, and when true it also ends the refresh animation and re-enables infinite
     * scrolling.
     */
    private Callback<ChannelListResponse> createDoneCallback(final boolean loading) {
        return new Callback() {

            @Override
            public final void onDone(final ParsedResponse channelListResponse) {
                // The view and adapter are only changed inside a runnable posted through the
                // Activity, so the context must be an Activity.
                final ChannelListResponse response = (ChannelListResponse)channelListResponse;
                ((Activity)getContext()).runOnUiThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        // A null response, a null item list or an empty list leaves the adapter
                        // untouched; the progress, refresh and scroll steps below still run.
                        if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
                            final SmartListView smartListView = (SmartListView)contentView;
                            // The list returns its adapter wrapped in a HeaderViewListAdapter, so
                            // the ChannelListAdapter is taken from getWrappedAdapter before items
                            // are added.
                            final HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)smartListView.getAdapter();
                            final ChannelListAdapter adapter = (ChannelListAdapter)headerViewListAdapter.getWrappedAdapter();
                            adapter.appendChannels(response.getItems(), loading);
                            adapter.notifyDataSetChanged();
                        }
                        if (progressListener != null) {
                            progressListener.onProgressHidden();
                        }
                        if (loading) {
                            onRefreshComplete();
                            scrollListener.enable();
                        }
                        // This check also runs for null or empty responses, so the adapter can
                        // leave its loading state even when nothing was appended.
                        if (!InfiniteScrollListener.updateFromResponse(response, scrollListener)) {
                            ((ChannelListAdapter)((HeaderViewListAdapter)((SmartListView)contentView).getAdapter()).getWrappedAdapter()).onLoadingFinished();                            
                        }
                    }
                });
            }
        };
    }

    /**
     * The first page is fetched through loadMore with loading set to true, so the initial load
     * also completes the refresh and re-enables the scroll listener.
     */
    public final void bindChannelLoader(final PagedFeed<PriberioChannel, ChannelListResponse> ChannelLoader) {
        this.channelLoader = ChannelLoader;
        channelLoader.loadMore(createDoneCallback(true));
    }
    
    public final void setRefreshListener(final ProgressHideCallback refreshListener) {
        this.progressListener = refreshListener;
    }

    /**
     * Forwards the screen and feed type to the wrapped adapter; contentView must already hold the
     * SmartListView with its adapter set.
     */
    public final void bindItem(final FeedScreen pageName, final FeedType feedType) {
        final SmartListView smartListView = (SmartListView)contentView;
        final HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)smartListView.getAdapter();
        final ChannelListAdapter chAdapter = (ChannelListAdapter)headerViewListAdapter.getWrappedAdapter();
        chAdapter.configure(pageName, feedType);
    }
}
