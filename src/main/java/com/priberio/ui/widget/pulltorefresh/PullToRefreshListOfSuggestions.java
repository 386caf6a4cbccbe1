package com.priberio.ui.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.network.conversation.MultiListResponse;
import com.priberio.network.feed.DiscoverSuggestionsLoader;
import com.priberio.network.request.Callback;
import com.priberio.ui.fragmenttabs.ProgressHideCallback;
import com.priberio.ui.listviewadapters.MixedItemsAdapter;
import com.priberio.ui.widget.switchablefeed.SmartListView;
import com.priberio.util2.SocialHelper;

/**
 * Suggestions list with a header of social connect buttons. The loader and adapter are created
 * while the base constructor runs.
 */
public class PullToRefreshListOfSuggestions extends PullToRefreshListView {

    /**
     * These are assigned from isReadyForPull during the superclass constructor. Giving them field
     * initializers would overwrite those values once that constructor returns.
     */
    DiscoverSuggestionsLoader suggestionsSource;
    MixedItemsAdapter suggestionsAdapter;
    /**
     * May be null. The progress-hidden notification is then skipped.
     */
    ProgressHideCallback updateListener;

    /**
     * Pull to refresh reloads from the loader created in isReadyForPull.
     */
    @Override
    public final OnRefreshAction isRefreshing() {
        return new PullToRefreshListOfSuggestions$1(this);
    }

    public PullToRefreshListOfSuggestions(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
        SmartListView listView;
        listView = new SmartListView(context, false);
        listView.setDivider(null);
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

        // Two extra buttons are shown in this region, disabled and unclickable like the rest.
        if (SocialHelper.isCisRegion()) {
            container.findViewById(R.id.vkontakte_connection_button_container).setVisibility(View.VISIBLE);
            container.findViewById(R.id.odno_connection_button_container).setVisibility(View.VISIBLE);
            ((Button) container.findViewById(R.id.vkontakte_connection_button)).setEnabled(false);
            ((Button) container.findViewById(R.id.odno_connection_button)).setEnabled(false);
            ((Button) container.findViewById(R.id.vkontakte_connection_button)).setClickable(false);
            ((Button) container.findViewById(R.id.odno_connection_button)).setClickable(false);
        }

        // The buttons above are both disabled and unclickable. A disabled but clickable view still
        // consumes touches, so both settings are needed for touches to reach this listener.
        container.findViewById(R.id.import_friends_btns_container).setOnTouchListener(
                new PullToRefreshListOfSuggestions$2(this));
        // Clicks on the header outside the button container start ImportFriendsScreen instead.
        container.setOnClickListener(new PullToRefreshListOfSuggestions$3(this));

        listView.setHeaderView(container);
        return listView;
    }

    /**
     * Called from the base constructor. It creates a new loader and adapter and starts the first
     * load at once.
     */
    @Override
    protected final BaseAdapter isReadyForPull() {
        suggestionsSource = new DiscoverSuggestionsLoader();
        suggestionsAdapter = new MixedItemsAdapter((FragmentActivity) getContext());
        suggestionsSource.reload(createSuggestionsCallback());
        return this.suggestionsAdapter;
    }

    /**
     * Every callback made here has refresh set to true, including the one for the first load.
     */
    final Callback<MultiListResponse<BaseEntity2>> createSuggestionsCallback() {
        return new PullToRefreshListOfSuggestions$4(this);
    }

    /**
     * Logs a list refresh with fixed view type and layout values.
     */
    @Override
    protected final void onReset() {
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH,
                    new EventParam("view_type", "discovery_suggestions_list"),
                    new EventParam("layout", "list"));
    }
}
