/*
 * Search screen that pairs a top search bar with a pager of result tabs. createHeaderView wires
 * the bar's callback, which delivers five result lists, and the UI-thread work stores them in
 * package-private fields, increments resultGeneration, rebuilds tabTypes and installs a fresh
 * SearchPagerAdapter that reads those fields. onCreateView must have set up resultsPager and
 * searchTabs before any results arrive. searchState goes to each result adapter, and onTabHidden
 * reads its dismissed flag to decide whether to log a cancel event.
 */
package com.priberio.ui.fragmenttabs.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.BaseFeedTabFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.searchtabs.OnTabSelectedListener;
import com.priberio.ui.widget.searchtabs.SearchScreenTopTabs;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.topbar.SearchStartListener;
import com.priberio.ui.widget.topbar.TopBarSearchCallback;
import com.priberio.ui.widget.topbar.TopBarSearchSimple;

import java.util.List;

public class SearchFragment extends BaseFeedTabFragment implements OnTabSelectedListener {

    private TopBarSearchSimple topBar;
    /**
     * Pager of result pages; its adapter is replaced on every result delivery.
     */
    ViewPager resultsPager;
    SearchScreenTopTabs searchTabs;

    /**
     * Result tabs in display order, null until the first results arrive;
     * SearchPagerAdapter.getCount treats null as zero pages.
     */
    SearchTab[] tabTypes;

    /**
     * Latest result lists, read directly by SearchPagerAdapter when it builds a page; null and
     * empty lists both mean no tab.
     */
    List<PostSearchItem> posts;
    List<PriberioUser> users;
    List<PriberioChannel> channels;
    List<PriberioPlace> places;
    List<PriberioCity> cities;
    private EditText searchInput;

    /**
     * Incremented once per result delivery and passed to the static setters of the result list
     * adapters.
     */
    int resultGeneration;
    /**
     * Given to each result adapter; onTabHidden logs a cancel event only while its dismissed flag
     * is false.
     */
    final SearchState searchState = new SearchState();

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment closes the soft keyboard attached to the search field and removes
        // the top bar content.
        if (hidden) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            getTopBar().removeContentView();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup)inflater.inflate(R.layout.snaptab_fragment_search_screen, container, false);

        searchTabs = ((SearchScreenTopTabs)rootView.findViewById(R.id.search_results_top_tabs));

        resultsPager = ((ViewPager)rootView.findViewById(R.id.view_pager));

        // Keeps up to three pages on each side of the current one attached instead of destroying
        // them.
        resultsPager.setOffscreenPageLimit(3);
        // At this point tabTypes is null, so this first adapter shows no pages until results
        // arrive.
        resultsPager.setAdapter(new SearchPagerAdapter(this));
        // The tab strip follows page changes, and this fragment receives tab selections from the
        // strip.
        resultsPager.setOnPageChangeListener(searchTabs);
        searchTabs.setTabListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final void onTabsReady() {
    }

    @Override
    protected final View createHeaderView() {
        topBar = new TopBarSearchSimple(getActivity());
        searchInput = ((EditText)topBar.findViewById(R.id.search_input));
        topBar.setListener(new TopBarSearchCallback() {
            @Override
            public void onSearchResults(final List<PostSearchItem> posts,
                                        final List<PriberioUser> users,
                                        final List<PriberioChannel> channels,
                                        final List<PriberioPlace> places,
                                        final List<PriberioCity> cities) {

                // The UI work is posted, and the fields are assigned inside it on the UI thread, so
                // a later delivery cannot change them while the tabs are counted and filled.
                runOnUiThreadSafely(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        // Incrementing first means the adapters built below receive the new
                        // generation value.
                        resultGeneration++;
                        SearchFragment.this.posts = posts;
                        SearchFragment.this.users = users;
                        SearchFragment.this.channels = channels;
                        SearchFragment.this.places = places;
                        SearchFragment.this.cities = cities;

                        ((RootTabActivity)getActivity()).setSearchInProgress(false);

                        // determine if the tab should be visible
                        searchTabs.setVisibleTabs(SearchFragment.this.posts != null && !SearchFragment.this.posts.isEmpty(),
                                SearchFragment.this.users != null && !SearchFragment.this.users.isEmpty(),
                                SearchFragment.this.channels != null && !SearchFragment.this.channels.isEmpty(),
                        SearchFragment.this.places != null && !SearchFragment.this.places.isEmpty(),
                        SearchFragment.this.cities != null && !SearchFragment.this.cities.isEmpty());

                        // count how many tabs to show
                        int tabCount = (SearchFragment.this.cities != null && !SearchFragment.this.cities.isEmpty() ? 1 : 0) +
                                (SearchFragment.this.posts != null && !SearchFragment.this.posts.isEmpty() ? 1 : 0) +
                                (SearchFragment.this.users != null && !SearchFragment.this.users.isEmpty() ? 1 : 0) +
                                (SearchFragment.this.channels != null && !SearchFragment.this.channels.isEmpty() ? 1 : 0) +
                                (SearchFragment.this.places != null && !SearchFragment.this.places.isEmpty() ? 1 : 0);

                        // Sized by the count above; the same non-empty tests fill it next, so each
                        // slot gets exactly one tab.
                        SearchFragment.this.tabTypes = new SearchTab[tabCount];

                        // The counter is reused as the write index. Example: with users and posts
                        // non-empty and the rest empty, tabTypes becomes [USERS, POSTS].
                        tabCount = 0;

                        // configure the tabs
                        if (SearchFragment.this.users != null && !SearchFragment.this.users.isEmpty()) {
                            // Fill order is users, channels, cities, posts, places, which differs
                            // from the order of the setVisibleTabs arguments.
                            SearchFragment.this.tabTypes[tabCount] = SearchTab.USERS;
                            tabCount++;
                        }

                        if (SearchFragment.this.channels != null && !SearchFragment.this.channels.isEmpty()) {
                            SearchFragment.this.tabTypes[tabCount] = SearchTab.CHANNELS;
                            tabCount++;
                        }

                        if (SearchFragment.this.cities != null && !SearchFragment.this.cities.isEmpty()) {
                            SearchFragment.this.tabTypes[tabCount] = SearchTab.CITIES;
                            tabCount++;
                        }

                        if (SearchFragment.this.posts != null && !SearchFragment.this.posts.isEmpty()) {
                            SearchFragment.this.tabTypes[tabCount] = SearchTab.POSTS;
                            tabCount++;
                        }

                        if (SearchFragment.this.places != null && !SearchFragment.this.places.isEmpty()) {
                            SearchFragment.this.tabTypes[tabCount] = SearchTab.PLACES;
                            tabCount++;
                        }

                        // tabCount now equals the array length; zero means every list was null or
                        // empty.
                        if (tabCount == 0) {
                            // show no results message
                            rootView.findViewById(R.id.search_no_results_title).setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.search_no_results_title).setVisibility(View.GONE);
                        }

                        // A new adapter rebuilds every page from the new tabTypes and lists.
                        resultsPager.setAdapter(new SearchPagerAdapter(SearchFragment.this));
                        // Pager and tab strip both return to the first tab, which shows
                        // tabTypes[0].
                        resultsPager.setCurrentItem(0);
                        // The strip is told of the selection directly as well as through its
                        // page-change listener.
                        searchTabs.onPageSelected(0);
                    }
                });
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }
        });

        // Marks the activity as searching when a query starts; the result callback clears the
        // mark.
        topBar.setSearchStartListener(new SearchStartListener() {
            @Override
            public void onSearchStarted() {
                ((RootTabActivity)getActivity()).setSearchInProgress(true);
            }
        });
        return topBar;
    }

    @Override
    public final void setCurrentTab(int curTab) {
        // Passes the tab index straight through as the pager page index.
        resultsPager.setCurrentItem(curTab);
    }

    /**
     * The base feed hooks do nothing here; results come only through the top bar callback.
     */
    @Override
    protected final void refreshFeed() {

    }

    @Override
    protected final void onTabChanged(int newTabIndex) {

    }

    @Override
    protected final void bindFeed() {

    }

    @Override
    public final FeedRequest getScreenInfo() {
        // The search screen is identified by FeedType.SEARCH_SCREEN with id 0.
        return new FeedRequest(FeedType.SEARCH_SCREEN, 0L);
    }

    @Override
    public final boolean handleBackPressed() {
        this.getTopBar().removeContentView();
        return false;
    }

    @Override
    protected final boolean shouldShowNewItems() {
        return false;
    }

    @Override
    protected final List<View> getPageViews() {
        // Returns null because this screen has no base feed pages and no feed switcher.
        return null;
    }

    @Override
    protected final SwitchableFeedListView getFeedSwitcher() {
        return null;
    }

    @Override
    public final void setupTabs() {
        super.setupTabs();
        // After the base tab setup, records the search screen as the current feed type in the
        // shared FetchingManager.
        FetchingManager.getInstance().setCurrentFeedType(FeedType.SEARCH_SCREEN);
    }

    @Override
    public final void onTabHidden() {
        super.onTabHidden();

        // Any exception here, such as one from views that were never created, is swallowed so the
        // analytics step cannot break tab hiding.
        try {
            String w = searchInput.getText().toString();
            View v = topBar.findViewById(R.id.perform_search_btn);
            boolean isSelected = v.isSelected();

            if (!searchState.dismissed) {
                // Empty input gives no_type, typed text with the search button not selected gives
                // type_didn't_search, and typed text with the button selected gives
                // typed_didn't_select_result.
                String dismissType = TextUtils.isEmpty(w) ? "no_type" : !isSelected ? "type_didn't_search" : "typed_didn't_select_result";
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SEARCH_PAGE_CANCELED, new EventParam("dismiss_type", dismissType));
            }
        } catch (Exception ignore) {
        }
    }
}
