/*
 * Search bar variant that searches followers and shows a counter text beside the input. Each text
 * change is handed to searchRequester, and the IME search key or the search click sends a
 * followers request. Both paths report results to the callback as a users list only, or as a
 * loading change when there are no items. onSearchShown swaps the search button for a drawn X;
 * tapping it reloads the adapter, re-enables pull-to-refresh and removes this bar from its parent.
 * setAdapter and setPullToRefresh must be called before searching or closing, since those paths
 * use both without null checks.
 */
package com.priberio.ui.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.network.RequestThrottler;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.FollowersRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.ShowToMarker;
import com.priberio.ui.listviewadapters.ReloadListener;
import com.priberio.ui.widget.pulltorefresh.OnRefreshStateListener;
import com.priberio.widget.PriberioTextView;

public final class TopBarSearchWithCounter extends TopBarSearch {

    FrameLayout counterContainer;
    /**
     * Read once in the constructor as the counter view's id; changing it later does not change
     * that id.
     */
    public int counterId = 1;
    TextView counterView;
    private FrameLayout.LayoutParams counterParams;
    private FrameLayout.LayoutParams containerParams;
    String counterFormat;

    ReloadListener adapter;
    TopBarCloseIcon closeIcon;
    OnRefreshStateListener pullToRefresh;

    public TopBarSearchWithCounter(final Context context) {
        super(context);

        // The base editor listener is never installed because setUpEditorAction is overridden, so
        // this restores IME search handling through searchClickListener, which reaches the
        // overridden performSearch.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchClickListener.onClick(v);
                }

                return true;
            }
        });

        counterContainer = (FrameLayout) findViewById(R.id.perform_search_btn_container);
        // A centered square the size of the small font, matching the square in which the close
        // icon draws its X.
        containerParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.font_size_small), getResources().getDimensionPixelSize(R.dimen.font_size_small), Gravity.CENTER);

        closeIcon = new TopBarCloseIcon(this, getContext());

        TextView counter = new PriberioTextView(getContext());
        counterParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Keeps the counter one top-bar height away from the right edge.
        counterParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.top_bar_regular_height);
        counter.setLayoutParams(counterParams);

        counter.setText(R.string.top_bar_empty_show_to_counter);
        counter.setTextColor(getResources().getColor(R.color.priberio_light_30));
        counter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_small));

        counter.setId(counterId);
        counterView = counter;
        addView(counter);

        // Used with String.format and the current count, so it must hold one conversion that
        // accepts an int.
        counterFormat = getResources().getString(R.string.top_bar_show_to_counter);
    }

    /**
     * Runs inside the superclass constructor, before this class's field initializers, so
     * searchRequester is still null here; it is read only later, when the text changes.
     */
    @Override
    protected void setUpEditorAction() {
        if (searchInput != null) {
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke hands searchRequester a new request carrying the full
                    // current text, rather than sending the request directly.
                    searchRequester.scheduleRequest(new Callback() {
                        @Override
                        public void onDone(final ParsedResponse response) {

                            UserPageResponse userPage = (UserPageResponse) response;
                            updateTabFragment(false);

                            if ((userPage != null) && (listener != null)) {

                                if ((userPage.getItems() == null) || userPage.getItems().isEmpty()) {
                                    listener.onLoadingChanged(!userPage.refreshed);
                                } else {
                                    listener.onSearchResults(null, userPage.getItems(), null, null, null);
                                }
                            }

                        }
                    }, searchInput.getText().toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    protected void performSearch() {

        if (searchStartListener != null) {
            searchStartListener.onSearchStarted();
        }
        // Switches pull-to-refresh off until the close tap switches it back on; setPullToRefresh
        // must have been called first.
        pullToRefresh.onRefreshStateChanged(false);
        new FollowersRequest(new Callback() {
            @Override
            public void onDone(final ParsedResponse response) {

                UserPageResponse userPage = (UserPageResponse) response;
                updateTabFragment(false);

                if ((userPage != null) && (listener != null)) {

                    if ((userPage.getItems() == null) || userPage.getItems().isEmpty()) {
                        listener.onLoadingChanged(!userPage.refreshed);
                    } else {
                        listener.onSearchResults(null, userPage.getItems(), null, null, null);
                    }
                }

            }
        }, -1L, searchInput.getText().toString(), true);

        hideKeyboard();
    }

    @Override
    protected void onSearchShown() {
        try {
            // addView throws if closeIcon already has a parent, so a repeated call is swallowed
            // here instead of crashing.
            counterContainer.addView(closeIcon, containerParams);
        } catch (Exception e) {
        }

        searchButton.setVisibility(View.GONE);

        // This is the same view as counterContainer, so clearing its click listener below makes
        // the close tap one-shot until onSearchShown runs again.
        FrameLayout back = (FrameLayout) findViewById(R.id.perform_search_btn_container);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                pullToRefresh.onRefreshStateChanged(true);
                adapter.onReload();
                counterContainer.setOnClickListener(null);
                counterContainer.removeView(closeIcon);
                // After closing, a tap on this bar itself starts a search.
                TopBarSearchWithCounter.this.setOnClickListener(searchClickListener);
                // Next, the bar detaches itself; its parent must be a FrameLayout for the cast.
                searchButton.setVisibility(View.VISIBLE);
                ((FrameLayout) getParent()).removeView(TopBarSearchWithCounter.this);
            }

        });
    }

    @Override
    protected void onSearchCancelled() {
        updateTabFragment(true);
    }

    /**
     * Lets the owner push a count into the counter; for example, a format with one %d and a count
     * of 3 yields that text with 3 in place of %d.
     */
    PreviewInitListener counterListener = new PreviewInitListener() {
        @Override
        public void onCountChanged(final int currentCount) {
            counterView.setText(String.format(counterFormat, currentCount));
        }
    };

    RequestThrottler searchRequester = new RequestThrottler();
    private ShowToMarker tabFragment;

    /**
     * Posts a runnable through the activity's UI thread only when tabFragment is set; the context
     * must be an Activity.
     */
    protected final void updateTabFragment(final boolean isVisible) {
        if (tabFragment != null) {
            ((Activity) context).runOnUiThread(new SafeRunnable() {

                @Override
                public void safeRun() {
                }
            });
        }
    }

    public final PreviewInitListener getCounterListener() {
        return counterListener;
    }

    /**
     * The same adapter is reloaded on close and registered as searchRequester's listener.
     */
    public final void setAdapter(ReloadListener adapter) {
        this.adapter = adapter;
        searchRequester.setListener(adapter);
    }

    public final void setPullToRefresh(OnRefreshStateListener pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public final OnRefreshStateListener getPullToRefresh() {
        return pullToRefresh;
    }
}
