/*
 * Renders a city search result as its name, an optional country and a posts counter, and opens
 * that city's screen when the row or the country label is tapped. bind stores the city id that
 * onClick later reads. It also clears the FeedScreen listener, so navigation from here always
 * receives null.
 */
package com.priberio.ui.widget.postlocationwidget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.scheme.PriberioCity;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.util2.CommonUtils;

public class SearchCitiesWidget extends LinearLayout implements View.OnClickListener {

	private Resources resources;
	private TextView cityView;
	private TextView countryView;
	private TextView countersView;
	private long cityId;
	private FeedScreen listener;

	public SearchCitiesWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.city_list_search_item, this);
		this.cityView = (TextView) findViewById(R.id.city);
		this.countryView = (TextView) findViewById(R.id.country);
		this.countersView = (TextView) findViewById(R.id.city_counters);
		this.resources = getResources();
        // Tapping anywhere on the row opens the city; bind gives the country label the same
        // handler.
        setOnClickListener(this);
	}

	public final void bind(PriberioCity city) {
		listener = null;
		if (city == null) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			scrollTo(0, 0);
			cityId = city.getId();
			// getPostsCount is unboxed here, so it must be non-null. CommonUtils turns the count
			// into the counter text.
			int postCount = city.getPostsCount().intValue();
            String postsText = CommonUtils.getPostsText(resources, postCount);
            countersView.setText(postsText);
            boolean hasCountry = !TextUtils.isEmpty(city.getCountryName());
			// Unlike in PostLocationWidget, the comma here has no trailing space.
			cityView.setText(city.getName() + (hasCountry ? "," : ""));
			if (hasCountry) {
				countryView.setVisibility(VISIBLE);
				countryView.setOnClickListener(this);
				countryView.setText(city.getCountryName());
			} else {
				countryView.setVisibility(GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Navigation.openCity((RootTabActivity) v.getContext(), cityId, listener);
	}
}
