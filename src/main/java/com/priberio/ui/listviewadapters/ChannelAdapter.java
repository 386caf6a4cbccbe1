/*
 * Shows a growing list of places as channel rows, each with a name, a posts / followers counter
 * line, a follow toggle button and edge padding. addPlaces appends to a lazily created list that
 * getCount reads, so there are zero rows until the first call. addPlaces does not refresh the list
 * itself. getView reuses rows through a ChannelViewHolder2 kept in the view tag and rebuilds the
 * name background and padding on every bind.
 */
package com.priberio.ui.listviewadapters;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.scheme.PriberioPlace;
import com.priberio.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChannelAdapter extends BaseAdapter {
	
	protected List<PriberioPlace> places;
	protected LayoutInflater inflater;

	
	public ChannelAdapter(FragmentActivity activity) {
		this.inflater = LayoutInflater.from(activity);
	}
	
	
	/**
	 * Adds places to the adapter.
	 * @param places
	 */
	public final void addPlaces(List<PriberioPlace> places) {
		// The list is created on first use and every later call appends, so duplicates are kept
		// and nothing is ever replaced.
		if (this.places == null)
			this.places = new ArrayList<PriberioPlace>();
		this.places.addAll(places);
	}

	
	/**
	 * Returns the position itself rather than the place, just as getItemId does.
	 */
	@Override
	public final Object getItem(int position) {
		return position;
	}

	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public final int getCount() {
		return places == null ?  0 : places.size();
	}
	
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ChannelViewHolder2 holder;
		if (convertView == null) {
			holder = new ChannelViewHolder2();
			convertView = inflater.inflate(R.layout.list_channel_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.channel_name);
			holder.counters = (TextView) convertView.findViewById(R.id.channel_counters);
			holder.followButton = (Button) convertView.findViewById(R.id.follow_btn);
			holder.externalContainer = (ViewGroup) convertView.findViewById(R.id.channel_item_most_external_container);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder2) convertView.getTag();
		}
				
		final PriberioPlace place = places.get(position);
		final Resources resources = convertView.getContext().getResources();
		
		
		holder.followButton.getParent();
		
		// Clicking only flips the button's selected state on the view; nothing is sent or stored
		// for the place.
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = ((Button)v);
				btn.setSelected(!v.isSelected());
				
				v.getParent();
				v.isSelected();
			}
		});
		
		
		int posts = place.getPostsCount().intValue();
		int followers = place.getFollowersCount().intValue();
		
		String postsText = CommonUtils.getPostsText(resources, posts);
		
		String followersText = CommonUtils.getFollowersText(resources, followers);
		
		holder.counters.setText(postsText + " / " + followersText);
		holder.name.setText(place.getName());

		// The pressed background keeps the common item color's red, green and blue but forces
		// alpha to 128 of 255, about half transparency.
		int currentViewColorARGB = resources.getColor(R.color.location_or_place_item_common_bckg);
		int r = Color.red(currentViewColorARGB);
		int g = Color.green(currentViewColorARGB);
		int b = Color.blue(currentViewColorARGB);
		int alpha = 128; // 50%
		int pressedBackgroundColor = Color.argb(alpha, r, g, b);

		int round = resources.getDimensionPixelSize(R.dimen.channel_item_common_round_corners_radius);
		PaintDrawable notPressedPaintDrawable = new PaintDrawable(currentViewColorARGB);
		notPressedPaintDrawable.setCornerRadius(round);
		PaintDrawable pressedPaintDrawable = new PaintDrawable(pressedBackgroundColor);
		pressedPaintDrawable.setCornerRadius(round);
		StateListDrawable selectorPaint = new StateListDrawable();
		// The pressed entry is added first because a StateListDrawable uses the first matching
		// entry, and the empty state set added after it matches every state.
		selectorPaint.addState(new int[]{android.R.attr.state_pressed},pressedPaintDrawable);
		selectorPaint.addState(new int[]{/*--NOT PRESSED--*/}, notPressedPaintDrawable);
		holder.name.setBackgroundDrawable(selectorPaint);

		int topPadding = 0;
		int bottomPadding = 0;
		int externalPadding = resources.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
		
		// Only the first row gets top padding and only the last gets bottom padding; with a single
		// place, position 0 takes the first branch, so that row gets top padding only.
		if (position == 0) 
			topPadding = externalPadding;
		else if (position == places.size() - 1)
			bottomPadding = externalPadding;
		
		holder.externalContainer.setPadding(externalPadding, topPadding, externalPadding, bottomPadding);

		return convertView;
	}
	
}
