/*
 * Pages users from a UserPagedFeed that is bound after construction. bindLoader starts the first
 * page as a refresh. A pull runs ReloadAction, which reloads with refresh=true, and scrolling
 * through InfiniteScrollListener runs NextPageLoader, which loads more with refresh=false. Every
 * load gets its callback from the overridable createLoadCallback. UserPageCallback posts a
 * ShowUserPage to the UI thread. That runnable adds users and sets a feed state when a refresh
 * comes back empty or fails. It also hides progress, re-enables scrolling after a refresh, and
 * stops load-more when the response says so. updateUsers merges users supplied from outside into
 * the shown list.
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
import com.priberio.analytics.FeedScreen;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.feed.ListMerger;
import com.priberio.network.feed.UserPagedFeed;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.PositionListener;
import com.priberio.ui.fragmenttabs.ProgressHideCallback;
import com.priberio.ui.listviewadapters.BaseCustomAdapter;
import com.priberio.ui.listviewadapters.UserListAdapter2;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.InfiniteScrollListener;
import com.priberio.ui.widget.switchablefeed.LoadMoreListener;
import com.priberio.ui.widget.switchablefeed.SmartListView;

import java.util.List;

public class PullToRefreshListOfUsers extends PullToRefreshListView {

    /**
     * This stays null until bindLoader runs. Until then, reload and load-more do nothing.
     */
    protected UserPagedFeed dataSource;
    ProgressHideCallback pageListener;
    PositionListener userSelectedListener;
    /**
     * Created in attachScrollListener, which createRefreshableView calls. It has no field
     * initializer, so it keeps that value. ShowUserPage calls enable on it, so it must exist.
     */
    InfiniteScrollListener scrollListener;
    /**
     * Becomes the view_type analytics parameter in onReset. It is null until bindLoader runs.
     */
    private String viewType;
    private SmartListView listView;

    /**
     * The first page is requested with loadMore but with refresh set to true. It therefore
     * replaces the list, can set the empty or retry state, and ends the refresh. The second
     * argument becomes the analytics view type.
     */
    public final void bindLoader(final UserPagedFeed userLoader, final String s) {
        dataSource = userLoader;
        userLoader.loadMore(createLoadCallback(true));
        viewType = s;
    }

    /**
     * The listener receives the id of the first user on every non-empty page.
     */
    public final void bindLoaderWithListener(final UserPagedFeed userLoader, final String s, final PositionListener positionListener) {
        this.bindLoader(userLoader, s);
        userSelectedListener = positionListener;
    }

    public PullToRefreshListOfUsers(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListOfUsers(final Context context) {
        super(context);
    }

    @Override
    protected final OnRefreshAction createRefreshAction() {
        return new ReloadAction(this);
    }

    @Override
    protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
        // This one dimension is used three times: as the header top, as the list's top padding and
        // as its bottom padding. Dividers are zero height.
        final int dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.user_list_item_external_padding);
        listView = new SmartListView(context, false);
        listView.setHeaderTop(dividerHeight);
        listView.setDividerHeight(0);
        listView.setPadding(0, dividerHeight, 0, dividerHeight);
        listView.setBackgroundResource(R.color.priberio_common_bckg_color);

        listView.setId(2102);
        listView.setHeaderView(null);
        // Infinite scrolling is attached while the list is built, so load-more works as soon as a
        // loader is bound.
        attachScrollListener();
        return listView;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Delegates to setupAdapter, so a subclass can change the adapter by overriding either
        // method.
        return setupAdapter();
    }

    protected BaseCustomAdapter setupAdapter() {
        // The cast requires the context to be a FragmentActivity.
        return new UserListAdapter2((FragmentActivity) getContext());
    }

    /**
     * Only one InfiniteScrollListener is ever created per view. Detaching and reattaching reuse
     * the same instance, along with its enabled state.
     */
    protected final void attachScrollListener() {
        if (scrollListener == null) {
            scrollListener = new InfiniteScrollListener(new NextPageLoader(this));
        }
        listView.setOnScrollListener(scrollListener);
    }

    protected final void detachScrollListener() {
        listView.setOnScrollListener(null);
    }

    /**
     * Subclasses override this to handle pages with their own callback. The three loading paths
     * here all call it.
     */
    protected Callback<UserPageResponse> createLoadCallback(final boolean refresh) {
        return new UserPageCallback(this, refresh);
    }

    public final void setPageListener(final ProgressHideCallback pageHideCallback) {
        pageListener = pageHideCallback;
    }

    public final void applyDetail(final FeedScreen feedScreen, final FeedType feedType) {
        // The wrapped adapter must be a UserListAdapter2, or the cast throws.
        final UserListAdapter2 adapter = (UserListAdapter2) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter())
                .getWrappedAdapter();
        adapter.setup(feedScreen, feedType);
    }

    @Override
    protected final void onReset() {
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH,
                    new EventParam("view_type", viewType),
                    new EventParam("layout", "list"));
    }

    /**
     * If the adapter has no user list yet, the given users are added with refresh=true. Otherwise
     * they are merged into the existing list by id through ListMerger.
     */
    public final void updateUsers(final List<PriberioUser> users) {
        final UserListAdapter2 adapter = (UserListAdapter2) ((HeaderViewListAdapter) ((SmartListView) contentView).getAdapter())
                .getWrappedAdapter();

        if (adapter != null) {
            if (adapter.getUsers() == null) {
                adapter.addUsers(users, true);
            } else {
                ListMerger.mergeById(adapter.getUsers(), users);
            }

            adapter.notifyDataSetChanged();
        }
    }

    static final class ReloadAction implements OnRefreshAction {
        final PullToRefreshListOfUsers owner;
    
        ReloadAction(final PullToRefreshListOfUsers usersList) {
            owner = usersList;
        }
    
        @Override
        public final void perform() {
            // Does nothing before bindLoader. Each reload gets a new callback with refresh=true.
            if (owner.dataSource != null) {
                owner.dataSource.reload(owner.createLoadCallback(true));
            }
        }
    }

    static final class NextPageLoader implements LoadMoreListener {
        final PullToRefreshListOfUsers owner;
    
        NextPageLoader(final PullToRefreshListOfUsers usersList) {
            owner = usersList;
        }
    
        @Override
        public final void onLoadMore() {
            if (owner.dataSource != null) {
                // refresh=false, so the page is passed to addUsers as load-more and the refresh
                // state is not touched.
                owner.dataSource.loadMore(owner.createLoadCallback(false));
            }
        }
    }

    static final class UserPageCallback implements Callback {
        final PullToRefreshListOfUsers owner;
        final boolean refresh;
    
        UserPageCallback(final PullToRefreshListOfUsers usersList,
                final boolean isRefresh) {
            owner = usersList;
            refresh = isRefresh;
        }
    
        @Override
        public final void onDone(final ParsedResponse response) {
            final UserPageResponse userPage = (UserPageResponse) response;
            ((Activity) owner.getContext()).runOnUiThread(new ShowUserPage(this, userPage));
        }
    }

    static final class ShowUserPage extends SafeRunnable {
        final UserPageCallback owner;
        final UserPageResponse response;
    
        ShowUserPage(final UserPageCallback callback,
                final UserPageResponse userPage) {
            owner = callback;
            response = userPage;
        }
    
        @Override
        public final void safeRun() {
            final UserListAdapter2 adapter = (UserListAdapter2) ((HeaderViewListAdapter) ((SmartListView) owner.owner.contentView)
                    .getAdapter()).getWrappedAdapter();
            if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
                // The listener fires for load-more pages too, not only on refresh.
                if (owner.owner.userSelectedListener != null) {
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
            if (owner.refresh) {
                // Ending the refresh also re-enables the infinite scroll listener, so load-more
                // works again on the reloaded list.
                owner.owner.onRefreshComplete();
                owner.owner.scrollListener.enable();
            }
            // This runs for every response, null included. When updateFromResponse returns false,
            // the adapter is told to stop loading more.
            if (!InfiniteScrollListener.updateFromResponse(response,
                        owner.owner.scrollListener)) {
                ((UserListAdapter2) ((HeaderViewListAdapter) ((SmartListView) owner.owner.contentView)
                                     .getAdapter()).getWrappedAdapter()).stopLoadingMore();
            }
        }
    }
}
