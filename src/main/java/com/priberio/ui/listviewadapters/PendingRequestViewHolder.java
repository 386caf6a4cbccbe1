/*
 * Holds the looked-up views of one pending-request row; counters stays null unless the adapter
 * shows counters.
 */
package com.priberio.ui.listviewadapters;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class PendingRequestViewHolder {
	
	public ImageView userpic;
	public TextView username;
	public TextView counters;
	public ImageButton rejectButton;
	public ImageButton acceptButton;
	public ViewGroup externalContainer;
	
}
