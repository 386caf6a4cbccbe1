/*
 * Holder for a channel row's views, kept as the row's tag so that recycled rows skip repeated
 * findViewById calls.
 */
package com.priberio.ui.listviewadapters;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public final class ChannelViewHolder extends ViewHolder {
	
	public TextView nameView;
	/**
	 * Stays null for rows built without counters.
	 */
	public TextView countersView;
	public Button followButton;
	public ViewGroup container;

	
	
}
