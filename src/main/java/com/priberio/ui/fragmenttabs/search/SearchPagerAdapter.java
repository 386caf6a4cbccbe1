/*
 * ViewPager adapter that builds one SmartListView page for each entry of the fragment's tabTypes,
 * reading the fragment's result lists and generation counter directly. Each page gets a list
 * adapter chosen by its tab type. The user, channel and post adapters also receive the generation
 * and the shared SearchState. getCount stays zero until the fragment has built tabTypes, and the
 * fragment installs a new instance of this adapter for every result delivery.
 */
package com.priberio.ui.fragmenttabs.search;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.listviewadapters.ChannelAdapter;
import com.priberio.ui.listviewadapters.ChannelListAdapter;
import com.priberio.ui.listviewadapters.CityListAdapter;
import com.priberio.ui.listviewadapters.PostSearchAdapter;
import com.priberio.ui.listviewadapters.UserListAdapter2;
import com.priberio.ui.widget.switchablefeed.SmartListView;

final class SearchPagerAdapter extends PagerAdapter {

    final SearchFragment fragment;

    SearchPagerAdapter(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    // Number of result pages
    @Override
    public final int getCount() {
        // Zero pages while tabTypes is null, which holds until the first result delivery.
        return fragment.tabTypes == null ? 0 : fragment.tabTypes.length;
    }

    // Whether the page view belongs to the given page object
    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // Each page object is its list view, so an identity comparison is enough.
        return view == (ViewGroup)o;
    }

    // Removes a page from the pager
    @Override
    public final void destroyItem(View view, int position, Object o) {
        // The page object returned by instantiateItem is the view that gets removed.
        ViewGroup v = (ViewGroup)o;
        ((ViewPager)view).removeView(v);
    }

    // Creates the result list page for the tab at the given position
    @Override
    public final Object instantiateItem(View view, int position) {
        // A new list view is built for every instantiation; no page view is reused.
        SmartListView listView = new SmartListView(view.getContext(), false);
        listView.setDividerHeight(0);

        BaseAdapter adapter = null;
        // The position indexes tabTypes, whose length getCount reports, so each position the pager
        // asks for has a tab type.
        switch (fragment.tabTypes[position]) {
            case USERS:
                UserListAdapter2 userListAdapter2 = new UserListAdapter2(fragment.getActivity(), false);
                adapter = userListAdapter2;
                userListAdapter2.setup(FeedScreen.SEARCH_PEOPLE, FeedType.SEARCH_SCREEN);
                userListAdapter2.addUsers(fragment.users, true);
                userListAdapter2.stopLoadingMore();
                // These setters are static, so the generation and state apply to the
                // UserListAdapter2 class as a whole, not only to this instance.
                UserListAdapter2.setSearchMode(fragment.resultGeneration);
                UserListAdapter2.setTabState(fragment.searchState);
                int padding = fragment.getActivity().getResources().getDimensionPixelSize(R.dimen.user_list_item_external_padding);
                listView.setPadding(0,padding,0,padding);
                listView.setBackgroundResource(R.color.priberio_common_bckg_color);
                break;
            case CHANNELS:
                ChannelListAdapter listAdapter = new ChannelListAdapter(fragment.getActivity(), false);
                adapter = listAdapter;
                listAdapter.appendChannels(fragment.channels, true);
                // Also static on ChannelListAdapter, as with the user adapter above.
                ChannelListAdapter.setSearchResultMode(fragment.resultGeneration);
                ChannelListAdapter.setTabState(fragment.searchState);
                break;
            case CITIES:
                CityListAdapter cityAdapter = new CityListAdapter(fragment.getActivity());
                adapter = cityAdapter;
                cityAdapter.addCities(fragment.cities);
                break;
            case PLACES:
                ChannelAdapter placeAdapter = new ChannelAdapter(fragment.getActivity());
                adapter = placeAdapter;
                placeAdapter.addPlaces(fragment.places);
                break;
            case POSTS:
                PostSearchAdapter postListAdapter = new PostSearchAdapter(fragment.getActivity(), fragment.posts);
                adapter = postListAdapter;
                // Static on PostSearchAdapter, while the tab state is set on this instance.
                PostSearchAdapter.setTrackSelection(fragment.resultGeneration);
                postListAdapter.setTabState(fragment.searchState);


        }

        // Every listed tab type sets the adapter before it is attached.
        listView.setAdapter(adapter);
        ((ViewPager)view).addView(listView, 0);
        // The list view is returned as the page key that isViewFromObject and destroyItem later
        // receive.
        return listView;
    }
}
