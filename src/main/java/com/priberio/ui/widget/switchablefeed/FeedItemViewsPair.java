/*
 * Keeps two separate sets of item views, one for the list layout and one for the grid layout, plus
 * one container view.
 */
package com.priberio.ui.widget.switchablefeed;

import android.widget.RelativeLayout;

public final class FeedItemViewsPair
{
	public final FeedItemViews listViews;
	public final FeedItemViews gridViews;
	public RelativeLayout container;
	
	public FeedItemViewsPair()
	{
		listViews = new FeedItemViews();
		gridViews = new FeedItemViews();
	}
}
