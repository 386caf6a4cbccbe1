/*
 * Tab strip for a search screen, with four fixed buttons and their separators, kept in sync with a
 * ViewPager. setVisibleTabs hides the whole strip unless at least two tabs are enabled, and
 * records the visible buttons in display order. That list maps pager positions to buttons in
 * onPageSelected, and maps clicked buttons back to positions for the OnTabSelectedListener.
 * onClick reads the list directly, so setVisibleTabs must have run with two or more tabs before
 * any click.
 */
package com.priberio.ui.widget.searchtabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.priberio.R;

import java.util.ArrayList;
import java.util.List;

public class SearchScreenTopTabs extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * The index order people, channels, cities, posts matches the fields assigned in the
	 * constructor; separatorIds pairs each separator with the tab at the same index.
	 */
	private static final int[] tabIds = { R.id.people_tab, R.id.channels_tab, R.id.cities_tab, R.id.posts_tab };
	private static final int[] separatorIds = { R.id.separator_1st, R.id.separator_2nd, R.id.separator_3rd, R.id.separator_4rd };

	/**
	 * Holds the visible buttons in people, channels, cities, posts order, and index i is pager
	 * position i. It is null until setVisibleTabs shows two or more tabs.
	 */
	private List<Button> visibleTabs;

	private FrameLayout peopleSeparator;

	private FrameLayout channelsSeparator;

	private FrameLayout citiesSeparator;

	private FrameLayout postsSeparator;

	private Button peopleTab;
	private Button channelsTab;
	private Button citiesTab;
	private Button postsTab;

	private OnTabSelectedListener tabListener;

	public SearchScreenTopTabs(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflated without a parent and then added, so the whole layout becomes a single child of
		// this frame.
		addView(LayoutInflater.from(context).inflate(R.layout.search_screen_top_tabs, null));

		peopleTab = (Button) findViewById(tabIds[0]);
		channelsTab = (Button) findViewById(tabIds[1]);
		citiesTab = (Button) findViewById(tabIds[2]);
		postsTab = (Button) findViewById(tabIds[3]);

		peopleSeparator = (FrameLayout) findViewById(separatorIds[0]);
		channelsSeparator = (FrameLayout) findViewById(separatorIds[1]);
		citiesSeparator = (FrameLayout) findViewById(separatorIds[2]);
		postsSeparator = (FrameLayout) findViewById(separatorIds[3]);

		// Every button, visible or not, sends its clicks to onClick, which acts only on buttons
		// found in visibleTabs.
		for (int buttonId : tabIds) {
			((Button) findViewById(buttonId)).setOnClickListener(this);
		}
	}

	public final void setVisibleTabs(boolean isPostsVisible, boolean isPeopleVisible, boolean isChannelsVisible, boolean isTheThirdTabVisible,
			boolean isCitiesVisible) {
		// Counts the enabled tabs; for example, posts and people true with the rest false gives 2,
		// so the strip shows with a two-button list.
		int tabsTotal = ((isCitiesVisible) ? 1 : 0) + ((isPostsVisible) ? 1 : 0) + ((isPeopleVisible) ? 1 : 0)
				+ ((isChannelsVisible) ? 1 : 0);
		boolean severalTabsVisible = tabsTotal > 1;

		// We may not show the tabs if only one tab.
		if (severalTabsVisible) {

			// Updating visibility.
			this.setVisibility(View.VISIBLE);

			// Rebuilt on each call with two or more tabs; with fewer, the previous list stays and
			// the strip only hides.
			visibleTabs = new ArrayList<Button>(tabsTotal);

			// Each tab hides together with its separator, and the order of the add calls fixes the
			// position mapping.
			if (isPeopleVisible) {
				peopleTab.setVisibility(View.VISIBLE);
				peopleSeparator.setVisibility(View.VISIBLE);
				visibleTabs.add(peopleTab);
			} else {
				peopleTab.setVisibility(View.GONE);
				peopleSeparator.setVisibility(View.GONE);
			}

			if (isChannelsVisible) {
				channelsTab.setVisibility(View.VISIBLE);
				channelsSeparator.setVisibility(View.VISIBLE);
				visibleTabs.add(channelsTab);
			} else {
				channelsTab.setVisibility(View.GONE);
				channelsSeparator.setVisibility(View.GONE);
			}

			if (isCitiesVisible) {
				citiesTab.setVisibility(View.VISIBLE);
				citiesSeparator.setVisibility(View.VISIBLE);
				visibleTabs.add(citiesTab);
			} else {
				citiesTab.setVisibility(View.GONE);
				citiesSeparator.setVisibility(View.GONE);
			}

			if (isPostsVisible) {
				postsTab.setVisibility(View.VISIBLE);
				postsSeparator.setVisibility(View.VISIBLE);
				visibleTabs.add(postsTab);
			} else {
				postsTab.setVisibility(View.GONE);
				postsSeparator.setVisibility(View.GONE);
			}
		} else {
			this.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public final void onPageSelected(int position) {

		// Zero while no list exists, so the range check below rejects every position.
		final int tabsTotal;
		if (visibleTabs == null)
			tabsTotal = 0;
		else
			tabsTotal = visibleTabs.size();

		// Positions past the visible tabs leave every button unchanged; for example, with three
		// visible tabs, position 3 is ignored.
		if (position <= tabsTotal - 1) {

			for (int i = 0; i < tabsTotal; i++) {
				boolean selected = (i == position);

				visibleTabs.get(i).setSelected(selected);
				// The selected tab gets priberio_blue text; all others get priberio_light_40.
				visibleTabs.get(i).setTextColor(getResources().getColor(selected ? R.color.priberio_blue : R.color.priberio_light_40));
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Finds the clicked button's index among the visible tabs and reports it as the position;
		// a hidden button or a missing listener produces no call.
		for (int i = 0; i < visibleTabs.size(); i++) {
			if (visibleTabs.get(i).getId() == id && tabListener != null) {
				tabListener.setCurrentTab(i);
				break;
			}
		}
	}

	/**
	 * Until a listener is set, clicks report nothing.
	 */
	public final void setTabListener(OnTabSelectedListener tabListener) {
		this.tabListener = tabListener;
	}

}
