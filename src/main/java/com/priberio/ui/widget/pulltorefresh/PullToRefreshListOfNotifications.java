/*
 * Shows pages of notifications in a pull-to-refresh list. The list is backed by a
 * NotificationAdapter wrapped inside the SmartListView's HeaderViewListAdapter. Each constructor
 * starts the first page through a NotificationsLoader, pull-to-refresh reloads it, and the scroll
 * listener asks for the next page. All three go through createLoadCallback, whose callback does
 * its adapter work on the UI thread. refresh() instead reloads through loadCallback, which merges
 * the response by id into the current list without ending the refresh indicator or touching the
 * scroll listener.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.conversation.ResultCallback;
import com.priberio.network.conversation.NotificationListResponse;
import com.priberio.network.feed.ListMerger;
import com.priberio.network.api.feed.NotificationsLoader;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioNotification;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.PositionListener;
import com.priberio.ui.listviewadapters.NotificationAdapter;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.InfiniteScrollListener;
import com.priberio.ui.widget.switchablefeed.LoadMoreListener;
import com.priberio.ui.widget.switchablefeed.SmartListView;

import java.util.List;

/**
 * Pull-to-refresh list of notifications. Construction starts the first load at once. Scrolling
 * near the end loads further pages through scrollListener.
 */
public class PullToRefreshListOfNotifications extends PullToRefreshListView {
    /**
     * Created in initLoader by each constructor; the load-more and refresh actions skip their
     * request while it is null.
     */
    NotificationsLoader notificationLoader;
    /**
     * Optional; called only from notificationsCallback, after a non-empty result has been
     * installed.
     */
    OnRefreshTrigger refreshTrigger;
    /**
     * Shared by the list view and createLoadCallback, which passes it to
     * InfiniteScrollListener.updateFromResponse after every page.
     */
    InfiniteScrollListener scrollListener;
    /**
     * Set only by the two-argument constructor; while it is null, loaded pages never report a
     * position.
     */
    PositionListener paginator;

    /**
     * When a result finishes non-empty, this replaces the adapter's list with items. A null or
     * empty result leaves the list, the information view and the trigger untouched.
     */
    protected ResultCallback<PriberioNotification> notificationsCallback = new ResultCallback<PriberioNotification>() {
        @Override
        public final void onFinished() {
            if ((items == null) || (items.isEmpty())) {
                return;
            }
            ((Activity) PullToRefreshListOfNotifications.this.getContext()).runOnUiThread(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    NotificationAdapter adapter = (NotificationAdapter) ((HeaderViewListAdapter) ((SmartListView) PullToRefreshListOfNotifications.this.contentView).getAdapter()).getWrappedAdapter();
                    adapter.getInformationView().setVisibility(View.GONE);
                    // true marks a full replacement, the same flag that a first load or refresh
                    // passes in createLoadCallback.
                    adapter.setNotifications(items, true);
                    adapter.notifyDataSetChanged();

                    if (PullToRefreshListOfNotifications.this.refreshTrigger != null) {
                        PullToRefreshListOfNotifications.this.refreshTrigger.onRefreshTriggered();
                    }
                }
            });
        }
    };

    /**
     * Used only by refresh(). A null or empty page returns before the adapter is touched, so an
     * empty reload keeps the current notifications and shows no information state.
     */
    Callback<NotificationListResponse> loadCallback = new Callback() {
        @Override
        public final void onDone(ParsedResponse response) {
            final NotificationListResponse page = (NotificationListResponse) response;
            if ((page == null) || (page.getItems() == null) || (page.getItems().isEmpty())) {
                return;
            }

            final NotificationAdapter adapter = (NotificationAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter();
            // The response is merged by id into the adapter's own list in place, together with
            // the change notification, on the UI thread.
            ((Activity) PullToRefreshListOfNotifications.this.getContext()).runOnUiThread(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    // Merges into the list object returned by getNotifications(), so the change is
                    // made without calling setNotifications.
                    ListMerger.mergeById(adapter.getNotifications(), page.getItems());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected final View createRefreshableView(Context context, AttributeSet attrs) {
        SmartListView listView = new SmartListView(context, false);
        listView.setDividerHeight(0);
        listView.setId(2102);
        listView.setHeaderView(null);

        // Built once and reused. Each load-more request fetches the next page with a refresh=false
        // callback, which passes false to setNotifications and skips onRefreshComplete.
        if (this.scrollListener == null) {
            this.scrollListener = new InfiniteScrollListener(new LoadMoreListener() {
                @Override
                public final void onLoadMore() {
                    if (PullToRefreshListOfNotifications.this.notificationLoader != null) {
                        PullToRefreshListOfNotifications.this.notificationLoader.loadNext(PullToRefreshListOfNotifications.this.createLoadCallback(false));
                    }
                }
            });
        }
        listView.setOnScrollListener(this.scrollListener);
        return listView;
    }

    @Override
    protected final BaseAdapter createAdapter() {
        // The context is cast to FragmentActivity here and to Activity in the callbacks, so the
        // view must be hosted in a FragmentActivity.
        return new NotificationAdapter((FragmentActivity) getContext());
    }

    public PullToRefreshListOfNotifications(Context context, PositionListener paginator) {
        super(context);
        // Stored before initLoader so that the callback for the first page can report its
        // position.
        this.paginator = paginator;
        this.setBackgroundResource(R.color.priberio_common_bckg_color);
        initLoader();
    }

    public PullToRefreshListOfNotifications(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor leaves paginator null, so no positions are reported.
        this.setBackgroundResource(R.color.priberio_common_bckg_color);
        initLoader();
    }

    /**
     * Starts the first page at construction with a refresh=true callback, so its response ends the
     * refresh indicator and may show an empty or retry state.
     */
    private void initLoader() {
        this.notificationLoader = new NotificationsLoader();
        this.notificationLoader.loadInitial(createLoadCallback(true));
    }

    @Override
    protected final OnRefreshAction createRefreshAction() {
        // Pull-to-refresh reloads from the start through a refresh=true callback.
        return new OnRefreshAction() {
            @Override
            public final void perform() {
                if (PullToRefreshListOfNotifications.this.notificationLoader != null) {
                    PullToRefreshListOfNotifications.this.notificationLoader
                            .reload(createLoadCallback(true), true);
                }
            }
        };
    }

    public final void setRefreshListener(OnRefreshTrigger listener) {
        this.refreshTrigger = listener;
    }

    public final ResultCallback<PriberioNotification> getNotificationsCallback() {
        return this.notificationsCallback;
    }

    /**
     * Returns the same list object that loadCallback passes to ListMerger.mergeById.
     */
    public final List<PriberioNotification> getNotifications() {
        return ((NotificationAdapter) ((HeaderViewListAdapter) ((SmartListView) this.contentView).getAdapter()).getWrappedAdapter()).getNotifications();
    }

    /**
     * refresh is true for a first load or refresh and false for a next page. Only true
     * updates paginator, shows the information view on an empty result, and ends the refresh.
     */
    private Callback<NotificationListResponse> createLoadCallback(final boolean refresh) {
        return new Callback() {
            @Override
            public final void onDone(final ParsedResponse response) {
                ((Activity) PullToRefreshListOfNotifications.this.getContext()).runOnUiThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        NotificationAdapter adapter = (NotificationAdapter) ((HeaderViewListAdapter) ((SmartListView) PullToRefreshListOfNotifications.this.contentView).getAdapter())
                                .getWrappedAdapter();
                        NotificationListResponse page = (NotificationListResponse) response;
                        // An empty or missing page changes the screen only on a first load or
                        // refresh. A null response shows TRY_AGAIN. An empty non-null page shows
                        // NO_ITEMS only when the adapter holds nothing; otherwise the current list
                        // stays. A next page that comes back empty changes nothing here.
                        if ((page == null) || (page.getItems() == null) || (page.getItems().isEmpty())) {
                            if (refresh) {
                                if (response == null) {
                                    adapter.getInformationView().setVisibility(View.VISIBLE);
                                    adapter.setInformationState(FeedState.TRY_AGAIN);
                                } else if ((adapter.getNotifications() == null) || (adapter.getNotifications().isEmpty())) {
                                    adapter.getInformationView().setVisibility(View.VISIBLE);
                                    adapter.setInformationState(FeedState.NO_ITEMS);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Runs only on a refresh with a paginator set. It reports the larger
                            // of the first and last ids, so page order does not matter: for ids
                            // 40, 38, 35 it reports max(35, 40) = 40, and a one-item page reports
                            // that item's id.
                            if ((PullToRefreshListOfNotifications.this.notificationsCallback != null) && (refresh) && (paginator != null)) {
                                List<PriberioNotification> allNotifications = page.getItems();
                                if (!allNotifications.isEmpty()) {
                                    if (allNotifications.size() == 1)

                                        paginator.onPositionChanged(allNotifications.get(0).getId());
                                    else
                                        paginator.onPositionChanged(Math.max(allNotifications.get(allNotifications.size()
                                                - 1).getId(), allNotifications.get(0).getId()));
                                }

                            }
                            adapter.getInformationView().setVisibility(View.GONE);
                            adapter.setNotifications(page.getItems(), refresh);
                            adapter.notifyDataSetChanged();
                        }
                        // Runs after both the empty and the non-empty branch, so the pull
                        // indicator is cleared even when the reload returns nothing.
                        if (refresh) {
                            PullToRefreshListOfNotifications.this.onRefreshComplete();
                        }

                        // Runs for every page, including empty or null ones. When
                        // updateFromResponse returns false, load-more is disabled on the adapter.
                        if (!InfiniteScrollListener.updateFromResponse(page, PullToRefreshListOfNotifications.this.scrollListener)) {
                            ((NotificationAdapter) ((HeaderViewListAdapter) ((SmartListView) PullToRefreshListOfNotifications.this.contentView).getAdapter()).getWrappedAdapter())
                                    .disableLoadMore();
                        }
                    }
                });
            }
        };
    }

    public final void refresh() {

        // Unlike the pull-to-refresh action, this uses loadCallback, so the result is merged by id
        // and onRefreshComplete is not called.
        this.notificationLoader.reload(this.loadCallback, true);
    }

    @Override
    protected final void onReset() {
        // Logs a LIST_REFRESH event with fixed view_type and layout parameters each time onReset
        // runs.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.logEvent(AnalyticsEvent.LIST_REFRESH, 
                new EventParam("view_type", "followed_channels_list"), 
                new EventParam("layout", "list"));
    }
}
