/*
 * Holder for a user row's views, including the round picture, counters, follow button, badge and
 * overlay icon.
 */
package com.priberio.ui.listviewadapters;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.ui.widget.rounduserpic.RoundUserpic;

public final class UserViewHolder extends ViewHolder{
	
	public RoundUserpic userpic;
	public TextView nameView;
	public TextView countersView;
	public Button followButton;
	public ImageView badge;
	public ImageView overlayIcon;
	public ViewGroup container;

	/**
	 * The protected constructor limits creation to this package and to subclasses.
	 */
	protected UserViewHolder() {
	}

}
