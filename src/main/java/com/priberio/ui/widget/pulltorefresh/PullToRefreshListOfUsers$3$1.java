package com.priberio.ui.widget.pulltorefresh;

import android.widget.HeaderViewListAdapter;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.listviewadapters.UserListAdapter2;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.InfiniteScrollListener;
import com.priberio.ui.widget.switchablefeed.SmartListView;

/**
 * Runs on the UI thread with one page of users.
 */
final class PullToRefreshListOfUsers$3$1 extends SafeRunnable {
    final PullToRefreshListOfUsers$3 owner;
    final UserPageResponse response;
    
    PullToRefreshListOfUsers$3$1(final PullToRefreshListOfUsers$3 usersList,
            final UserPageResponse userPage) {
        owner = usersList;
        response = userPage;
    }
    
    @Override
    public final void safeRun() {
        final UserListAdapter2 adapter = (UserListAdapter2) ((HeaderViewListAdapter) ((SmartListView) owner.owner.contentView)
                .getAdapter()).getWrappedAdapter();
        if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
            if (owner.owner.userSelectedListener != null) {
                // Reports the id of the first user on every page that has items, including further
                // pages.
                owner.owner.userSelectedListener.onPositionChanged(
                            response.getItems().get(0).getId());
            }
            adapter.addUsers(response.getItems(), owner.refresh);
            adapter.notifyDataSetChanged();
        } else if (owner.refresh) {
            if (response == null) {
                adapter.setFeedState(FeedState.TRY_AGAIN);
            } else {
                adapter.setFeedState(FeedState.NO_ITEMS);
            }
            adapter.notifyDataSetChanged();
        }
        if (owner.owner.pageListener != null) {
            owner.owner.pageListener.onProgressHidden();
        }
        // enable runs before updateFromResponse, so a refresh that returns the last page can still
        // turn infinite scroll off.
        if (owner.refresh) {
            owner.owner.onRefreshComplete();
            owner.owner.scrollListener5.enable();
        }
        // This also runs for a null response. Whenever updateFromResponse returns false, the
        // adapter stops its load-more indicator.
        if (!InfiniteScrollListener.updateFromResponse(response,
                    owner.owner.scrollListener5)) {
            ((UserListAdapter2) ((HeaderViewListAdapter) ((SmartListView) owner.owner.contentView)
                                 .getAdapter()).getWrappedAdapter()).stopLoadingMore();
        }
    }
}
