/*
 * Forwards each ViewPager page selection to the fragment's onTabChanged and then to its activity's
 * setCurrentTab, ignoring scroll state and progress. The fragment's activity must be a
 * RootTabActivity for the cast to hold.
 */
package com.priberio.ui.fragmenttabs;

import android.support.v4.view.ViewPager;

import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    final BaseFeedTabFragment fragment;

    TabPageChangeListener(BaseFeedTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {

    }

    @Override
    public final void onPageScrolled(int i, float v, int i2)
    {

    }

    @Override
    public final void onPageSelected(int i)
    {
        fragment.onTabChanged(i);
        ((RootTabActivity) fragment.getActivity()).setCurrentTab(i);
    }
}
