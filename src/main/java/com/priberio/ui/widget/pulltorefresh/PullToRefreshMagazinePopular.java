package com.priberio.ui.widget.pulltorefresh;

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
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.magazine.MagazineRowAdapter;
import com.priberio.ui.widget.switchablefeed.SmartListView;

/**
 * Popular feed grid. The adapter is built on the same loader that this view reloads.
 */
public class PullToRefreshMagazinePopular extends PullToRefreshListView {

    PopularFeedLoader popularFeed;
    MagazineRowAdapter gridAdapter;

    @Override
    public final OnRefreshAction isRefreshing() {
        return new PullToRefreshMagazinePopular$1(this);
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

    /**
     * popularFeed is set during construction, so this does not need a null check. The first load
     * passes true instead of false.
     */
    public final void reload() {
        popularFeed.load(createLoadCallback(), false);
    }

    public final void refreshAdapter() {
        // Guards against a call made before the adapter exists.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final BaseAdapter isReadyForPull() {
        // Called from the base constructor. It creates the loader and the adapter and starts the
        // first load.
        popularFeed = new PopularFeedLoader();
        gridAdapter = new MagazineRowAdapter((RootTabActivity) getContext(), popularFeed);
        popularFeed.load(createLoadCallback(), true);
        return this.gridAdapter;
    }

    /**
     * Every callback treats its result as a refresh.
     */
    final Callback<PostListResponse> createLoadCallback() {
        return new PullToRefreshMagazinePopular$2(this);
    }

    @Override
    protected final void onReset() {
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH,
                   new EventParam("view_type", "discover_popular"),
                   new EventParam("layout", "grid"));
    }

}
