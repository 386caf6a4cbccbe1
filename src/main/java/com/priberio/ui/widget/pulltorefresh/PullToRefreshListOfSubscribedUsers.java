/*
 * Swaps in a subscribed-users adapter and its own page callback on top of the inherited user list.
 * Loading still goes through the inherited bindLoader, ReloadAction and NextPageLoader, and each
 * of them gets its callback from createLoadCallback. A SubscribedPageCallback posts each page to
 * the UI thread as a ShowSubscribedPage. That runnable adds the users to the adapter and hides
 * progress, and for a refresh it also ends the pull.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.listviewadapters.BaseCustomAdapter;
import com.priberio.ui.listviewadapters.SubscribedUsersAdapter;
import com.priberio.ui.widget.switchablefeed.SmartListView;

public class PullToRefreshListOfSubscribedUsers extends PullToRefreshListOfUsers {

    public PullToRefreshListOfSubscribedUsers(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast requires the view's context to be a FragmentActivity. Any other context throws
     * ClassCastException while the base constructor builds the adapter.
     */
    private SubscribedUsersAdapter createSubscribedAdapter() {
        return new SubscribedUsersAdapter((FragmentActivity) getContext());
    }

    /**
     * Runs from the base constructor through initAdapter. Overriding it here means the parent's
     * UserListAdapter2 is never created for this list.
     */
    @Override
    protected final BaseAdapter createAdapter() {
        return createSubscribedAdapter();
    }

    @Override
    protected final Callback<UserPageResponse> createLoadCallback(final boolean refresh) {
        // Each load gets its own callback, which carries this load's refresh isRefresh.
        return new SubscribedPageCallback(this, refresh);
    }

    /**
     * Overridden as well, so any caller of setupAdapter gets the subscribed adapter too.
     */
    @Override
    protected final BaseCustomAdapter setupAdapter() {
        return createSubscribedAdapter();
    }

    /**
     * Load callback for the subscribed list. The refresh isRefresh says whether this load came from a
     * refresh or from load-more.
     */
    static final class SubscribedPageCallback implements Callback {
        final PullToRefreshListOfSubscribedUsers owner;
        final boolean refresh;
    
        SubscribedPageCallback(PullToRefreshListOfSubscribedUsers subscribedUsersList, boolean isRefresh) {
            owner = subscribedUsersList;
            refresh = isRefresh;
        }
    
        @Override
        public final void onDone(ParsedResponse response) {
            // The response must be a UserPageResponse. The adapter update is posted through
            // runOnUiThread so that list changes happen on the UI thread, whichever thread calls
            // onDone.
            final UserPageResponse userPage = (UserPageResponse)response;
            ((Activity) owner.getContext()).runOnUiThread(new ShowSubscribedPage(this, userPage));
        }
    }

    static final class ShowSubscribedPage extends SafeRunnable {
        final SubscribedPageCallback owner;
        final UserPageResponse response;
    
        ShowSubscribedPage(SubscribedPageCallback callback, UserPageResponse page) {
            owner = callback;
            response = page;
        }
    
        @Override
        public final void safeRun() {
            // A null or empty page leaves the adapter untouched. Progress is still hidden, and a
            // refresh is still completed below.
            if (this.response != null && this.response.getItems() != null &&
            !this.response.getItems().isEmpty()) {
                // The list's getAdapter returns a HeaderViewListAdapter here, so the subscribed
                // adapter has to be unwrapped from it.
                SubscribedUsersAdapter adapter = (SubscribedUsersAdapter)
                                                   ((HeaderViewListAdapter) ((SmartListView)
                                                   owner.owner.contentView).getAdapter()).getWrappedAdapter();
                // The refresh flag of the load that produced this page goes to addUsers, so it can
                // tell a reload from a load-more page.
                adapter.addUsers(this.response.getItems(), owner.refresh);
                adapter.notifyDataSetChanged();
            }
            if (owner.owner.pageListener != null) {
                owner.owner.pageListener.onProgressHidden();
            }
            if (owner.refresh) {
                owner.owner.onRefreshComplete();
            }
        }
    }
}
