/*
 * Lists users in a pull-to-refresh view through a UserListAdapter, reusing the loading flow of
 * PullToRefreshListOfUsers with its own adapter and response handling. createLoadCallback turns
 * each UserPageResponse into UserItems and hands them to the adapter on the UI thread. It then
 * hides progress through pageListener and ends the refresh for full loads. The remaining public
 * methods unwrap the adapter from the SmartListView's HeaderViewListAdapter and forward to it.
 * listener attaches the scroll listener while a refresh is running and detaches it otherwise.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.TabTag;
import com.priberio.ui.listviewadapters.BaseCustomAdapter;
import com.priberio.ui.listviewadapters.ChannelItem;
import com.priberio.ui.listviewadapters.ReloadListener;
import com.priberio.ui.listviewadapters.SendListener;
import com.priberio.ui.listviewadapters.UserItem;
import com.priberio.ui.listviewadapters.UserListAdapter;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.SmartListView;
import com.priberio.ui.widget.topbar.TopBarListener;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshListOfShowToUsers
        extends PullToRefreshListOfUsers {
    /**
     * Handed out by getRefreshStateListener; nothing in this class registers it itself.
     */
    OnRefreshStateListener listener = new OnRefreshStateListener() {
        @Override
        public void onRefreshStateChanged(boolean refreshing) {
            if (refreshing) {
                attachScrollListener();
                return;
            }

            detachScrollListener();
        }
    };

    @Override
    protected final BaseAdapter createAdapter() {
        // Delegates to setupAdapter, so both overrides produce a new UserListAdapter.
        return setupAdapter();
    }

    public PullToRefreshListOfShowToUsers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final BaseCustomAdapter setupAdapter() {
        return new UserListAdapter<>((FragmentActivity) getContext());
    }

    /**
     * Unlike the other lists, the empty-page handling here runs whether or not refresh is set, so
     * a null response on a next-page load also clears the list and shows TRY_AGAIN.
     */
    @Override
    protected final Callback<UserPageResponse> createLoadCallback(final boolean refresh) {
        return new Callback() {
            @Override
            public final void onDone(final ParsedResponse response) {
                ((Activity) PullToRefreshListOfShowToUsers.this.getContext()).runOnUiThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        UserListAdapter adapter = (UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter();
                        UserPageResponse page = (UserPageResponse) response;
                        if ((page == null) || (page.getItems() == null) || (page.getItems().isEmpty())) {
                            // A null response empties the current items before showing TRY_AGAIN.
                            // An empty non-null page shows NO_ITEMS only if nothing is held;
                            // otherwise the current items stay.
                            if (response == null) {
                                adapter.getInfoView().setVisibility(View.VISIBLE);
                                if ((adapter.getItems() != null) && (!adapter.getItems().isEmpty())) {
                                    adapter.getItems().clear();
                                }
                                adapter.setInfoState(FeedState.TRY_AGAIN);
                            } else if ((adapter.getItems() == null) || (adapter.getItems().isEmpty())) {
                                adapter.getInfoView().setVisibility(View.VISIBLE);
                                adapter.setInfoState(FeedState.NO_ITEMS);
                            }

                        } else {
                            adapter.getInfoView().setVisibility(View.GONE);
                            // Each PriberioUser becomes a UserItem with its id, username, picture URL
                            // and verified flag. The list is presized to the response's user
                            // count.
                            List<UserItem> population = new ArrayList<UserItem>(page.getItems().size());

                            // For a page of three users, the list gets three items in the
                            // response's order.
                            for (PriberioUser user : page.getItems()) {
                                population.add(new UserItem(user.getId(),
                                        user.getUsername(), user.getUserpicUrl(), user.isVerified()));
                            }

                            // refresh tells the adapter whether this is a full load. The last
                            // argument is always false here.
                            adapter.updateItems(population, refresh, false);
                        }
                        // Runs for every outcome, so changes to the info view are redrawn even
                        // when no items were added.
                        adapter.notifyDataSetChanged();
                        // pageListener is inherited; it is told after every response, before the
                        // refresh is ended.
                        if (pageListener != null) {
                            pageListener.onProgressHidden();
                        }
                        // Only full loads end the pull indicator; next-page loads leave it alone.
                        if (refresh) {
                            onRefreshComplete();
                        }
                    }
                });
            }
        };
    }

    /**
     * Hands PriberioUser objects straight to the adapter, while the load callback passes converted
     * UserItems to updateItems.
     */
    public final void setUsers(List<PriberioUser> users) {
        ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView)
                .getAdapter()).getWrappedAdapter()).setUsers(
                users);
    }

    public final SendListener getSendListener() {
        return ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter()).getSendListener();
    }

    public final void setTopBar(TopBarListener topBar) {
        ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter()).setTopBar(topBar);
    }

    public final ReloadListener getReloadListener() {
        return ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter())
                .getReloadListener();
    }

    /**
     * Returns the wrapped adapter that every other accessor here forwards to.
     */
    public final UserListAdapter<ChannelItem> getUserAdapter() {
        return (UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter();
    }

    public final OnRefreshStateListener getRefreshStateListener() {
        return this.listener;
    }

    /**
     * Forwards the flag to the adapter's showStatus.
     */
    public final void setLoading(boolean loading) {
        ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter())
                .showStatus(loading);
    }

    /**
     * Forwards the tab tag to the adapter.
     */
    public final void setCampaign(TabTag campaign) {
        ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter()).setCampaign(campaign);
    }
}
