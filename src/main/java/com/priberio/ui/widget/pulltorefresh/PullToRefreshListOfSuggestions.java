/*
 * Shows discover suggestions from a DiscoverSuggestionsLoader in a MixedItemsAdapter, under a
 * header of disabled social connect buttons. Touching or clicking that header leads to the import
 * friends flow. createAdapter runs inside the superclass constructor, where it creates the loader
 * and adapter and starts the first reload at once. A pull runs ReloadAction, which reloads with a
 * fresh SuggestionsCallback. Each result is posted to the UI thread as a ShowSuggestionsResult. It
 * either replaces the entities or shows a retry or no-items state, then notifies the adapter,
 * hides progress and ends the refresh.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.global.GlobalContext;
import com.priberio.network.conversation.MultiListResponse;
import com.priberio.network.feed.DiscoverSuggestionsLoader;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.ProgressHideCallback;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.MixedItemsAdapter;
import com.priberio.ui.openingmove.ImportFriendsFragment;
import com.priberio.ui.openingmove.ImportFriendsScreen;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.SmartListView;
import com.priberio.util2.SocialHelper;

public class PullToRefreshListOfSuggestions extends PullToRefreshListView {

    /**
     * These are assigned from createAdapter during the superclass constructor. Giving them field
     * initializers would overwrite those values once that constructor returns.
     */
    DiscoverSuggestionsLoader suggestionsSource;
    MixedItemsAdapter suggestionsAdapter;
    ProgressHideCallback updateListener;

    /**
     * Pull to refresh reloads from the loader created in createAdapter.
     */
    @Override
    public final OnRefreshAction createRefreshAction() {
        return new ReloadAction(this);
    }

    /**
     * When the superclass constructor returns, createAdapter has already run and the first
     * suggestions load has started. Nothing is left to do here.
     */
    public PullToRefreshListOfSuggestions(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
        SmartListView listView;
        listView = new SmartListView(context, false);
        listView.setDivider(null);
        // This fixed id is the same one the other list views in this package use.
        listView.setId(2102);

        // Header with the social connect buttons, shown disabled; touching it opens the import friends flow
        final ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.import_friends_screen_connect_btns_layout, null);

        ((Button) container.findViewById(R.id.facebook_connection_button)).setEnabled(false);
        ((Button) container.findViewById(R.id.twitter_connection_button)).setEnabled(false);
        ((Button) container.findViewById(R.id.contacts_connection_button)).setEnabled(false);
        ((Button) container.findViewById(R.id.gplus_connection_button)).setEnabled(false);

        ((Button) container.findViewById(R.id.facebook_connection_button)).setClickable(false);
        ((Button) container.findViewById(R.id.twitter_connection_button)).setClickable(false);
        ((Button) container.findViewById(R.id.contacts_connection_button)).setClickable(false);
        ((Button) container.findViewById(R.id.gplus_connection_button)).setClickable(false);

        // Two extra button containers are shown only when isCisRegion is true. Their buttons are
        // disabled and made non-clickable like the four above.
        if (SocialHelper.isCisRegion()) {
            container.findViewById(R.id.vkontakte_connection_button_container).setVisibility(View.VISIBLE);
            container.findViewById(R.id.odno_connection_button_container).setVisibility(View.VISIBLE);
            ((Button) container.findViewById(R.id.vkontakte_connection_button)).setEnabled(false);
            ((Button) container.findViewById(R.id.odno_connection_button)).setEnabled(false);
            ((Button) container.findViewById(R.id.vkontakte_connection_button)).setClickable(false);
            ((Button) container.findViewById(R.id.odno_connection_button)).setClickable(false);
        }

        // Touches on the buttons area open ImportFriendsFragment inside the tab activity. A click
        // elsewhere on the header starts the ImportFriendsScreen activity instead.
        container.findViewById(R.id.import_friends_btns_container).setOnTouchListener(
                new ConnectButtonsTouchListener(this));
        container.setOnClickListener(new HeaderClickListener(this));

        // The header is set before the view is returned, so the base class receives the list
        // complete with its header.
        listView.setHeaderView(container);
        return listView;
    }

    @Override
    protected final BaseAdapter createAdapter() {
        // These assignments run during the superclass constructor, before initAdapter sets the
        // returned adapter on the list.
        suggestionsSource = new DiscoverSuggestionsLoader();
        suggestionsAdapter = new MixedItemsAdapter((FragmentActivity) getContext());
        // The first load starts here, so suggestions arrive without a pull. Its callback treats
        // the load as a refresh.
        suggestionsSource.reload(createSuggestionsCallback());
        return this.suggestionsAdapter;
    }

    final Callback<MultiListResponse<BaseEntity2>> createSuggestionsCallback() {
        return new SuggestionsCallback(this);
    }

    @Override
    protected final void onReset() {
        // Each reset logs a list refresh event with a fixed view type and the list layout.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH,
                    new EventParam("view_type", "discovery_suggestions_list"),
                    new EventParam("layout", "list"));
    }

    static final class ReloadAction implements OnRefreshAction {
        final PullToRefreshListOfSuggestions owner;
    
        ReloadAction(final PullToRefreshListOfSuggestions suggestionsList) {
            owner = suggestionsList;
        }
    
        @Override
        public final void perform() {
            // initAdapter calls createAdapter before createRefreshAction, so the loader is
            // normally set before any pull can run this.
            if (owner.suggestionsSource != null) {
                // Each reload gets a new callback, and every callback is created with refresh set
                // to true.
                owner.suggestionsSource.reload(owner.createSuggestionsCallback());
            }
        }
    }

    static final class ConnectButtonsTouchListener implements View.OnTouchListener {
        final PullToRefreshListOfSuggestions owner;
    
        ConnectButtonsTouchListener(final PullToRefreshListOfSuggestions suggestionsList) {
            owner = suggestionsList;
        }
    
        @Override
        public final boolean onTouch(final View paramView, final MotionEvent event) {
            // Only ACTION_UP opens the fragment, so it opens once per gesture. Other events are not
            // consumed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ((RootTabActivity)owner.getContext()).openFragment(ImportFriendsFragment.class.getName(), null);
                return true;
            } else {
                return false;
            }
        }
    }

    static final class HeaderClickListener implements View.OnClickListener {
        final PullToRefreshListOfSuggestions owner;
    
        HeaderClickListener(final PullToRefreshListOfSuggestions suggestionsList) {
            owner = suggestionsList;
        }
    
        @Override
        public final void onClick(final View v) {
            // The extra tells ImportFriendsScreen it was opened from the suggestions header.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("opened_from_suggestions_screen", true);
            // The activity is started from the current tab activity that GlobalContext returns,
            // not from this view's context.
            Navigation.newActivityBuilder(GlobalContext.getCurrentTabActivity(), ImportFriendsScreen.class).setExtras(bundle).start();
        }
    }

    /**
     * refresh is always true, because every load in this class (the first one and each pull) is a
     * full reload. An empty or failed result therefore always sets an info state and always ends
     * the refresh.
     */
    static final class SuggestionsCallback implements Callback {
        final PullToRefreshListOfSuggestions owner;
        final boolean refresh;
    
        SuggestionsCallback(final PullToRefreshListOfSuggestions suggestionsList) {
            owner = suggestionsList;
            refresh = true;
        }
    
        @Override
        public final void onDone(final ParsedResponse response) {
            // The response must be a MultiListResponse. The UI work is posted to the UI thread
            // through runOnUiThread.
            final MultiListResponse<BaseEntity2> multiList = (MultiListResponse<BaseEntity2>)response;
            ((Activity)owner.getContext()).runOnUiThread(new ShowSuggestionsResult(this, multiList));
        }    
    }

    static final class ShowSuggestionsResult extends SafeRunnable {
        final SuggestionsCallback owner;
        final MultiListResponse<BaseEntity2> multiList;
    
        ShowSuggestionsResult(final SuggestionsCallback callback,
                final MultiListResponse<BaseEntity2> list) {
            owner = callback;
            multiList = list;
        }
    
        @Override
        public final void safeRun() {
            // When there are items, the info view is hidden and the entities are
            // replaced.
            if (this.multiList != null && multiList.getItems() != null && !multiList.getItems().isEmpty()) {
                // This reads the adapter back from the list, where it is wrapped in a
                // HeaderViewListAdapter because the list has a header. The unwrapped adapter is
                // the one createAdapter returned.
                SmartListView suggestions = (SmartListView) owner.owner.contentView;
                MixedItemsAdapter adapter = (MixedItemsAdapter) ((HeaderViewListAdapter) suggestions.getAdapter()).getWrappedAdapter();
                adapter.getInfoView().setVisibility(View.GONE);
                adapter.setEntities(multiList.getItems());

            } else if (owner.refresh) {
                // A null response shows a retry state and an empty one shows no items. Both make the
                // info view visible.
                if (multiList == null) {
                    owner.owner.suggestionsAdapter.getInfoView().setVisibility(View.VISIBLE);
                    owner.owner.suggestionsAdapter.setFeedState(FeedState.TRY_AGAIN);
                } else {
                    owner.owner.suggestionsAdapter.getInfoView().setVisibility(View.VISIBLE);
                    owner.owner.suggestionsAdapter.setFeedState(FeedState.NO_ITEMS);
                }
            }
            // The adapter is notified in every case, so the info view and feed state changes made
            // above get drawn.
            owner.owner.suggestionsAdapter.notifyDataSetChanged();
            // Progress is hidden only if a listener was set. The refresh is ended even on a null
            // or empty result, so a failed load still finishes the pull.
            if(owner.owner.updateListener != null)
                owner.owner.updateListener.onProgressHidden();
            if (owner.refresh)
                owner.owner.onRefreshComplete();
        }
    }
}
