/*
 * Caches a city row's two views so CityListAdapter can rebind them without lookups.
 */
package com.priberio.ui.listviewadapters;

import android.widget.FrameLayout;

import com.priberio.ui.widget.postlocationwidget.SearchCitiesWidget;

final class CityViewHolder {
    public FrameLayout container;
    public SearchCitiesWidget cityWidget;
}
