/*
 * Shows a post's city and, when present, its place as two tappable labels. A tap opens the
 * matching city or place screen through Navigation, passing the FeedScreen given to bind. bind
 * must run before any tap, because onClick reads the ids stored as view tags and that listener.
 */
package com.priberio.ui.widget.postlocationwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

public class PostLocationWidget extends LinearLayout implements View.OnClickListener {

    private TextView cityView;
    private TextView placeView;
    private FeedScreen listener;

    public PostLocationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.post_location_widget_layout, this);
        cityView = (TextView) findViewById(R.id.city);
        placeView = (TextView) findViewById(R.id.place);
    }

    public final void bind(PriberioPost post, FeedScreen listener) {
    	this.listener = listener;
        PriberioCity city = post.getCity();
        if (city == null) {
            // Posts without a city hide the whole widget, so a place is never shown on its own.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            scrollTo(0, 0);
            cityView.setTag(city.getId());
            cityView.setOnClickListener(this);
            // The trailing comma and space join the city label to the place label that follows it.
            cityView.setText(city.getName() + (hasPlace(post) ? ", " : ""));
            if (hasPlace(post)) {
                placeView.setVisibility(VISIBLE);
                placeView.setTag(post.getPlace().getId());
                placeView.setOnClickListener(this);
                placeView.setText(post.getPlace().getName());
            } else {
                placeView.setVisibility(GONE);
            }
        }
    }

    private static boolean hasPlace(PriberioPost post) {
        return post != null && post.getPlace() != null;
    }

    @Override
    public void onClick(View v) {
        // Tags hold the boxed Long ids set in bind. Any clicked view other than the city label is
        // treated as the place.
        long id = (Long) v.getTag();
        if (v.getId() == R.id.city) {
            Navigation.openCity((RootTabActivity) v.getContext(), id, listener);
        } else {
            Navigation.openPlace((RootTabActivity) v.getContext(), id, listener);
        }
    }
}
