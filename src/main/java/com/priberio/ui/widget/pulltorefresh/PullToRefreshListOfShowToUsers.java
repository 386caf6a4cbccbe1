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

/**
 * User list whose adapter is a UserListAdapter. Every accessor below unwraps it from the
 * HeaderViewListAdapter and throws if the adapter differs.
 */
public class PullToRefreshListOfShowToUsers
        extends PullToRefreshListOfUsers {
    /**
     * A true state attaches the scroll listener and a false state detaches it.
     */
    OnRefreshStateListener listener = new OnRefreshStateListener() {
        @Override
        public void onRefreshStateChanged(boolean paramAnonymousBoolean) {
            if (paramAnonymousBoolean) {
                attachScrollListener();
                return;
            }

            detachScrollListener();
        }
    };

    @Override
    protected final BaseAdapter createAdapter() {
        // Both adapter factories build the same adapter type, and each call returns a new
        // instance.
        return setupAdapter();
    }

    public PullToRefreshListOfShowToUsers(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    protected final BaseCustomAdapter setupAdapter() {
        // The context must be a FragmentActivity or this cast throws.
        return new UserListAdapter<>((FragmentActivity) getContext());
    }

    @Override
    protected final Callback<UserPageResponse> createLoadCallback(final boolean paramBoolean) {
        return new Callback() {
            @Override
            public final void onDone(final ParsedResponse paramAnonymousParsedResponse) {
                ((Activity) PullToRefreshListOfShowToUsers.this.getContext()).runOnUiThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        UserListAdapter w = (UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter();
                        UserPageResponse f = (UserPageResponse) paramAnonymousParsedResponse;
                        // Empty handling here is not limited to full loads. A null response clears
                        // the items and shows TRY_AGAIN even after a next-page load.
                        if ((f == null) || (f.getItems() == null) || (f.getItems().isEmpty())) {
                            if (paramAnonymousParsedResponse == null) {
                                w.getInfoView().setVisibility(View.VISIBLE);
                                if ((w.getItems() != null) && (!w.getItems().isEmpty())) {
                                    w.getItems().clear();
                                }
                                w.setInfoState(FeedState.TRY_AGAIN);
                            } else if ((w.getItems() == null) || (w.getItems().isEmpty())) {
                                w.getInfoView().setVisibility(View.VISIBLE);
                                w.setInfoState(FeedState.NO_ITEMS);
                            }

                        } else {
                            w.getInfoView().setVisibility(View.GONE);
                            // Each PriberioUser becomes a UserItem with its id, username, picture URL
                            // and verified flag. The list is presized to the response's user
                            // count.
                            List<UserItem> population = new ArrayList<UserItem>(f.getItems().size());

                            for (PriberioUser cp : f.getItems()) {
                                population.add(new UserItem(cp.getId(),
                                        cp.getUsername(), cp.getUserpicUrl(), cp.isVerified()));
                            }

                            // paramBoolean tells the adapter whether this is a full load. The last
                            // argument is always false here.
                            w.updateItems(population, paramBoolean, false);
                        }
                        // Every path notifies the adapter, including empty results.
                        w.notifyDataSetChanged();
                        // Progress is hidden after every response. Only full loads end the refresh
                        // state.
                        if (pageListener != null) {
                            pageListener.onProgressHidden();
                        }
                        if (paramBoolean) {
                            onRefreshComplete();
                        }
                    }
                });
            }
        };
    }

    public final void setUsers(List<PriberioUser> paramList) {
        ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView)
                .getAdapter()).getWrappedAdapter()).setUsers(
                paramList);
    }

    public final SendListener getFilterState() {
        return ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter()).getSendListener();
    }

    public final void setHeader(TopBarListener paramTopBar) {
        ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter()).setTopBar(paramTopBar);
    }

    public final ReloadListener getUserSelection() {
        return ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter())
                .getReloadListener();
    }

    public final UserListAdapter<ChannelItem> getUserAdapter() {
        return (UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter();
    }

    public final OnRefreshStateListener getUserListener() {
        return this.listener;
    }

    public final void setLoading(boolean paramBoolean) {
        ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter())
                .showStatus(paramBoolean);
    }

    public final void setSortFilter(TabTag paramCampaignTags) {
        ((UserListAdapter) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter()).getWrappedAdapter()).setCampaign(paramCampaignTags);
    }
}
