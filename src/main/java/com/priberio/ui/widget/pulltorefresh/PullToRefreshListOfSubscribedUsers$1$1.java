package com.priberio.ui.widget.pulltorefresh;

import android.widget.HeaderViewListAdapter;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.listviewadapters.SubscribedUsersAdapter;
import com.priberio.ui.widget.switchablefeed.SmartListView;

/**
 * Runs on the UI thread with one page of subscribed users.
 */
final class PullToRefreshListOfSubscribedUsers$1$1 extends SafeRunnable {
    final PullToRefreshListOfSubscribedUsers$1 owner;
    final UserPageResponse response;
    
    PullToRefreshListOfSubscribedUsers$1$1(PullToRefreshListOfSubscribedUsers$1 userPage, UserPageResponse userpageresponse) {
        owner = userPage;
        response = userpageresponse;
    }
    
    @Override
    public final void safeRun() {
        // A null or empty page leaves the list untouched. The progress listener and the refresh
        // indicator are still cleared below.
        if (this.response != null && this.response.getItems() != null &&
        !this.response.getItems().isEmpty()) {
            // The list holds a HeaderViewListAdapter, so the subscribed adapter is unwrapped from
            // it.
            SubscribedUsersAdapter adapter = (SubscribedUsersAdapter)
                                               ((HeaderViewListAdapter) ((SmartListView)
                                               owner.owner.contentView).getAdapter()).getWrappedAdapter();
            adapter.addUsers(this.response.getItems(), owner.refresh);
            adapter.notifyDataSetChanged();
        }
        if (owner.owner.pageListener != null) {
            owner.owner.pageListener.onProgressHidden();
        }
        // Only refresh loads end the pull-to-refresh indicator. Further pages leave it alone.
        if (owner.refresh) {
            owner.owner.onRefreshComplete();
        }
    }
}
