/*
 * Holds the looked-up views of one notification row, stored in the row tag by NotificationAdapter.
 */
package com.priberio.ui.listviewadapters;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class NotificationViewHolder {
	
	public ImageView thumb;
	public TextView caption;
	public ViewGroup externalContainer;
	public ViewGroup container;
	public ViewGroup thumbContainer;
	public ImageView unreadDot;
	
}
