/*
 * Supplies PriberioCity entries to a list view, one inflated row per city with a
 * SearchCitiesWidget bound to it. addCities appends to a list that is created on first use, and
 * getCount and getView both read that list. getView reuses rows by keeping a CityViewHolder as
 * each row's tag. Extra padding above the first row and below the last row gives the list an outer
 * margin.
 */
package com.priberio.ui.listviewadapters;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.scheme.PriberioCity;
import com.priberio.ui.widget.postlocationwidget.SearchCitiesWidget;

import java.util.ArrayList;
import java.util.List;

public final class CityListAdapter extends BaseAdapter
{
    protected List<PriberioCity> cities;
    
    protected LayoutInflater inflater;
    
    public CityListAdapter(FragmentActivity activity)
    {
        inflater = LayoutInflater.from(activity);
    }
    
    /**
     * Appends without calling notifyDataSetChanged, and the list is created on the first call, so
     * getCount reports 0 until then.
     */
    public final void addCities(List<PriberioCity> cities)
    {
        if (this.cities == null)
            this.cities = new ArrayList<PriberioCity>();
        this.cities.addAll(cities);
    }

    /**
     * Returns the boxed position rather than the city at that position.
     */
    public final Object getItem(int position)
    {
        return position;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    
    public final int getCount()
    {
        return (cities == null ? 0 : cities.size());
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder();
            // A new row is inflated only when nothing can be recycled, and its holder is kept as
            // the tag so later binds skip findViewById.
            convertView = inflater.inflate(R.layout.list_city_item, null);

            holder.cityWidget = (SearchCitiesWidget) convertView.findViewById(R.id.city_container);
            holder.container = (FrameLayout) convertView.findViewById(R.id.city_item_most_external_container);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        
        Resources r = convertView.getContext().getResources();

        holder.cityWidget.bind(cities.get(position));
        
        int padding_top = 0;
        int padding_bottom = 0;
        int containerPadding = r.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
        
        // Only one extra padding applies per row, and position 0 is tested first. With three
        // cities, row 0 gets top padding, row 2 gets bottom padding and row 1 gets only side
        // padding. With a single city, that row is both first and last but gets top padding only.
        if (position == 0)
            padding_top =  containerPadding;
        else if (position == cities.size() -1)
            padding_bottom =  containerPadding;
        // Padding is set on every bind because a recycled row may still carry the top or bottom
        // padding from its earlier position.
        holder.container.setPadding(containerPadding, padding_top, containerPadding, padding_bottom);
        
        return convertView;
    }
}
