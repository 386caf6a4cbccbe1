/*
 * Pager adapter over a fixed list of already-built views. Each page is the view at its position,
 * added to and removed from the container directly, and that view also serves as the page's key.
 */
package com.priberio.ui.fragmenttabs;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class TabPagerAdapter extends PagerAdapter
{
    /**
     * The caller's list is kept by reference, so later changes to it show up in getCount.
     */
    private List<View> pageViews;

    public TabPagerAdapter(List<View> pageViews)
    {
    	this.pageViews = pageViews;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        // Inserts the page at child index 0 with match-parent size. It returns the view itself,
        // which isViewFromObject matches by identity.
        container.addView(pageViews.get(position), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return pageViews.get(position);
    }
    
    @Override
    public final int getCount()
    {
        return pageViews.size();
    }
    
    @Override
    public final int getItemPosition(Object object)
    {
        // With POSITION_NONE, notifyDataSetChanged makes the pager destroy every page and create
        // it again.
        return POSITION_NONE;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        // The object is the view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        // Compares by identity, which works because each page's key is the view itself.
        return view == (View) object;
    }
}
