/*
 * Carries one page's image view and top text view for PageItemSource.populateItem to fill.
 */
package com.priberio.ui.welcomescreen;

import android.widget.ImageView;

import com.priberio.widget.PriberioTextView;

/**
 * All the widgets on the page item.
 */
public final class PageItemHolder {

	final PriberioViewPagerWidget pager;
	
	public ImageView imageView;
	
	public PriberioTextView topTextView;
	
	public PageItemHolder(PriberioViewPagerWidget pager) {
		this.pager = pager;
	}
}
