/*
 * Holds one channel row's looked-up views, kept in the row tag by ChannelAdapter.
 */
package com.priberio.ui.listviewadapters;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

final class ChannelViewHolder2 {
	
	public TextView name;
	public TextView counters;
	public Button followButton;
	public ViewGroup externalContainer;
	
}
