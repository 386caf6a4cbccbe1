package com.priberio.ui.widget.pulltorefresh;

import com.priberio.ui.widget.switchablefeed.LoadMoreListener;

final class PullToRefreshListOfUsers$2 implements LoadMoreListener {
    final PullToRefreshListOfUsers owner;
    
    PullToRefreshListOfUsers$2(final PullToRefreshListOfUsers usersList) {
        owner = usersList;
    }
    
    @Override
    public final void onLoadMore() {
        // Further pages use refresh false, so their results are added to the list rather than
        // resetting it.
        if (owner.dataSource != null) {
            owner.dataSource.loadMore(owner.createLoadCallback(false));
        }
    }
}
