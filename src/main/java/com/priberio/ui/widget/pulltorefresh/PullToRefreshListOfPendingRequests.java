/*
 * Shows pending requests in a pull-to-refresh list backed by a PendingRequestAdapter, which sits
 * inside the SmartListView's HeaderViewListAdapter. Nothing loads until setLoader supplies a
 * PendingRequestsFeed and starts the first page. After that, pull-to-refresh calls reload and
 * scrolling near the end calls the feed's refresh. Every response goes through createLoadCallback,
 * which updates the adapter on the UI thread, ends the refresh for full loads, and then tells the
 * optional ProgressHideCallback that progress can be hidden.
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
import com.priberio.network.conversation.UserIdListResponse;
import com.priberio.network.feed.PendingRequestsFeed;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.ProgressHideCallback;
import com.priberio.ui.listviewadapters.PendingRequestAdapter;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.InfiniteScrollListener;
import com.priberio.ui.widget.switchablefeed.LoadMoreListener;
import com.priberio.ui.widget.switchablefeed.SmartListView;

public class PullToRefreshListOfPendingRequests extends PullToRefreshListView {
  /**
   * Kept from createRefreshableView; the callbacks reach the adapter through contentView instead.
   */
  private SmartListView listView;
  /**
   * Optional; called after every response, whether it is a full load or a next page, empty or not.
   */
  ProgressHideCallback listener;
  /**
   * Null until setLoader runs, so the load-more and refresh actions do nothing before then.
   */
  PendingRequestsFeed loader;

  @Override
  protected final View createRefreshableView(Context context, AttributeSet attrs) {
    this.listView = new SmartListView(context, false);
    this.listView.setDividerHeight(0);
    this.listView.setId(2102);
    this.listView.setHeaderView(null);
    // The scroll listener is created inline and not kept, so nothing here disables load-more after
    // a page. Each load-more request calls the feed's refresh with a refresh=false callback, which
    // skips onRefreshComplete.
    this.listView.setOnScrollListener(new InfiniteScrollListener(new LoadMoreListener() {
      @Override
      public final void onLoadMore() {
        if (PullToRefreshListOfPendingRequests.this.loader != null)
          PullToRefreshListOfPendingRequests.this.loader
                  .refresh(createLoadCallback(false));
      }
    }));
    return this.listView;
  }

  @Override
  protected final BaseAdapter createAdapter() {
    return new PendingRequestAdapter((FragmentActivity) getContext());
  }

  public PullToRefreshListOfPendingRequests(Context context,
                                            AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setLoader(PendingRequestsFeed pendingRequestsFeed) {
    this.loader = pendingRequestsFeed;
    // Starts the first page at once with a refresh=true callback. pendingRequestsFeed must not be
    // null, since loadMore is called on it immediately, and each call to setLoader starts another
    // full load.
    this.loader.loadMore(createLoadCallback(true));
  }

  @Override
  protected final OnRefreshAction createRefreshAction() {
    return new OnRefreshAction() {
      @Override
      public final void perform() {
        // Passes a refresh=true callback, so the response ends the pull indicator.
        if (PullToRefreshListOfPendingRequests.this.loader != null)
          PullToRefreshListOfPendingRequests.this.loader
                  .reload(createLoadCallback(true));
      }
    };
  }

  /**
   * refresh is true for a first load or refresh and false for a next page. An empty next page
   * leaves the adapter untouched.
   */
  private Callback createLoadCallback(
          final boolean refresh) {
    return new Callback() {
      @Override
      public final void onDone(
              final ParsedResponse response) {
        ((Activity) PullToRefreshListOfPendingRequests.this.getContext())
                .runOnUiThread(new SafeRunnable() {
                  @Override
                  public final void safeRun() {
                    PendingRequestAdapter adapter = (PendingRequestAdapter) ((HeaderViewListAdapter) ((SmartListView) PullToRefreshListOfPendingRequests.this.contentView).getAdapter())
                            .getWrappedAdapter();
                    UserIdListResponse page = (UserIdListResponse) response;
                    if ((page == null) || (page.getItems() == null) || (page.getItems().isEmpty())) {
                      if (refresh) {
                        // A null response empties the adapter's user list before showing
                        // TRY_AGAIN. An empty non-null page shows NO_ITEMS only when no users are
                        // held yet.
                        if (response == null) {
                          adapter.getInformationView().setVisibility(View.VISIBLE);
                          if ((adapter.getUsers() != null)
                                  && (!adapter.getUsers().isEmpty()))
                            adapter.getUsers().clear();

                          adapter.setInformationState(FeedState.TRY_AGAIN);
                        } else if ((adapter.getUsers() == null)
                                || (adapter.getUsers().isEmpty())) {
                          adapter.getInformationView().setVisibility(View.VISIBLE);
                          adapter.setInformationState(FeedState.NO_ITEMS);
                        }
                        adapter.notifyDataSetChanged();
                      }
                    } else {
                      adapter.getInformationView().setVisibility(View.GONE);
                      // refresh is passed through to setUsers: true for a full load, false for a
                      // next page.
                      adapter.setUsers(page.getItems(), refresh);
                      adapter.notifyDataSetChanged();
                    }
                    if (refresh)
                      PullToRefreshListOfPendingRequests.this
                              .onRefreshComplete();
                    // Runs after every response, so hiding progress does not depend on whether the
                    // page had items.
                    if (PullToRefreshListOfPendingRequests.this.listener != null)
                      PullToRefreshListOfPendingRequests.this.listener
                              .onProgressHidden();
                  }
                });
      }
    };
  }

  public final void setListener(ProgressHideCallback progressHideCallback) {
    this.listener = progressHideCallback;
  }

  @Override
  protected final void onReset() {
    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
    // Logs LIST_REFRESH tagged as the pending requests list each time onReset runs.
    tracker.logEvent(AnalyticsEvent.LIST_REFRESH,
            new EventParam("view_type", "pending_requests_list"),
            new EventParam("layout", "list"));
  }
}
