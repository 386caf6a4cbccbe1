/*
 * Shows popular posts in a MagazineRowAdapter that is built with a PopularFeedLoader.
 * createAdapter runs during the superclass constructor: it creates the loader and adapter and
 * starts the first load, passing true. A pull through ReloadAction, or a call to reload, loads
 * again with false. Each result is posted to the UI thread as a ShowPopularResult. That runnable
 * only hides the info view or shows a retry or no-items state, then notifies the adapter and ends
 * the refresh. It never passes items to the adapter, which is given the loader itself.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.api.feed.PopularFeedLoader;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.magazine.MagazineRowAdapter;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.SmartListView;

public class PullToRefreshMagazinePopular extends PullToRefreshListView {

    /**
     * Both fields are assigned in createAdapter during the superclass constructor and have no
     * field initializers.
     */
    PopularFeedLoader popularFeed;
    MagazineRowAdapter gridAdapter;

    @Override
    public final OnRefreshAction createRefreshAction() {
        return new ReloadAction(this);
    }

    public PullToRefreshMagazinePopular(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
        final SmartListView listView;
        listView = new SmartListView(context, false);

        listView.setId(2102);
        listView.setHeaderView(null);

        return listView;
    }

    public final void reload() {
        // Passes false, unlike the first load in createAdapter, which passes true.
        popularFeed.load(createLoadCallback(), false);
    }

    public final void refreshAdapter() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final BaseAdapter createAdapter() {
        popularFeed = new PopularFeedLoader();
        // The cast requires the context to be a RootTabActivity.
        gridAdapter = new MagazineRowAdapter((RootTabActivity) getContext(), popularFeed);
        popularFeed.load(createLoadCallback(), true);
        return this.gridAdapter;
    }

    final Callback<PostListResponse> createLoadCallback() {
        return new PopularLoadCallback(this);
    }

    @Override
    protected final void onReset() {
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH,
                   new EventParam("view_type", "discover_popular"),
                   new EventParam("layout", "grid"));
    }

    static final class ReloadAction implements OnRefreshAction {
        final PullToRefreshMagazinePopular owner;
    
        ReloadAction(final PullToRefreshMagazinePopular popularGrid) {
            owner = popularGrid;
        }
    
        @Override
        public final void perform() {
            // There is no null check. popularFeed is set in createAdapter, which initAdapter runs
            // before it creates this action.
            owner.popularFeed.load(owner.createLoadCallback(), false);
        }
    }

    static final class PopularLoadCallback implements Callback {
        final PullToRefreshMagazinePopular owner;
        final boolean refresh;
    
        PopularLoadCallback(final PullToRefreshMagazinePopular popularGrid) {
            owner = popularGrid;
            // refresh is always true, so every result can show an info state and ends the refresh,
            // the first load included.
            refresh = true;
        }
    
        @Override
        public final void onDone(final ParsedResponse response) {
            final PostListResponse postList = (PostListResponse)response;
            ((Activity)owner.getContext()).runOnUiThread(
            new ShowPopularResult(this, postList));
        }
    }

    static final class ShowPopularResult extends SafeRunnable {
        final PopularLoadCallback owner;
        final PostListResponse response; 
    
        ShowPopularResult(final PopularLoadCallback callback,
                final PostListResponse r) {
            owner = callback;
            response = r;
        }
    
        @Override
        public final void safeRun() {
            // A non-empty result only hides the info view. The adapter was built with the loader,
            // so it needs no items from here.
            if(response != null &&
            response.getItems() != null &&
            !response.getItems().isEmpty()) {
                // We have items
                owner.owner.gridAdapter.getInfoView().setVisibility(View.GONE);
            } else if (owner.refresh) {
                // A null response shows TRY_AGAIN and an empty one shows NO_ITEMS.
                if(response == null) {
                    owner.owner.gridAdapter.showInfo(FeedState.TRY_AGAIN);
                } else {
                    owner.owner.gridAdapter.showInfo(FeedState.NO_ITEMS);
                }
            }
            // The adapter is notified whatever the outcome.
            owner.owner.gridAdapter.notifyDataSetChanged();
            // This is always true here, so every result ends the pull.
            if(owner.refresh) {
                owner.owner.onRefreshComplete();
            }
        }
    }
}
