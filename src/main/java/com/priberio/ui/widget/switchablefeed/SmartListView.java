package com.priberio.ui.widget.switchablefeed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priberio.R;

/**
 * Custom ListView implementation. This ListView has methods for quickly
 * scrolling to the top and for knowing whether the list is at the top. A
 * header view can be set through {@link SmartListView#setHeaderView}.
 * 
 */
public class SmartListView extends ListView {

	protected View headerView;
	private int headerTop = 0;

	public SmartListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	public SmartListView(Context context, boolean addHeaderView) {
		super(context);
		configure();
	}

	private void configure() {
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setDividerHeight(0);
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		this.setClipToPadding(false);
		this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
	}

	public final void setHeaderTop(int headerTop) {
		this.headerTop = headerTop;
	}

	/**
	 * Smoothly scrolls the ListView to the top. If fewer than 10 items lie
	 * above the visible part, scrolls by an estimated item height per item;
	 * otherwise scrolls quickly over the whole list and then jumps to the
	 * first position.
	 */
	public void scrollToTop() {
		int itemHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.list_big_item_ave_item_height);

		// Duration grows by 1500 ms per item above the view. For example, with first position 4
		// and an item height of 100 px, this scrolls by -400 px over 6000 ms. At position 0 both
		// values are 0.
		if (this.getFirstVisiblePosition() < 10) {
			int deltatime = 1500;
			int dy = -this.getFirstVisiblePosition();
			dy *= itemHeight;
			deltatime *= this.getFirstVisiblePosition();
			this.smoothScrollBy(dy, deltatime);
		} else {
			// This scrolls by the height of the whole list, more than is needed, over 3200 ms.
			// After 800 ms the runnable stops that scroll and jumps straight to position 0.
			int dy = -this.getCount();
			dy *= itemHeight;
			this.smoothScrollBy(dy, 3200);
			this.postDelayed(new Runnable() {

				@Override
				public void run() {
					smoothScrollBy(0, 0);
					setSelection(0);
				}

			}, 800);
		}
	}

	/**
	 * Will return true if this SmartListView is scrolled to the top of the
	 * list.
	 * 
	 * @return true if scrolled to top.
	 */
	public final boolean isAtTop() {
		boolean returnValue = true;

		// An empty list counts as being at the top.
		if (this.getChildCount() == 0) {
			returnValue = true;
		} else {
			returnValue = this.getFirstVisiblePosition() == 0;

			// The first row must also sit exactly at headerTop, which is 0 unless setHeaderTop
			// changed it. A partly scrolled first row is not at the top.
			if (returnValue)
				returnValue = this.getChildAt(0).getTop() == this.headerTop;
		}

		return returnValue;
	}

	/**
	 * Sets the view to be added as a header view of the ListView. This view is
	 * kept as instance variable so that it can be retrieved by
	 * {@link SmartListView#getHeaderView}.
	 * 
	 * @param header
	 *            The header to be added.
	 * 
	 */
	public final void setHeaderView(View header) {
		// The header wrapper is only added once.
		if (this.getHeaderViewsCount() == 0) {
			// Any call after the first is ignored entirely, so headerView keeps the first value
			// even if that was null.
			this.headerView = header;
			LinearLayout linearLayout = new LinearLayout(this.getContext());
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			if (header != null) {
				linearLayout.addView(header);
				linearLayout.setTag("header_tag");
			}
			linearLayout.setId(111);
			this.addHeaderView(linearLayout);
		}
	}

	/**
	 * @return The view set at {@link SmartListView#setHeaderView}
	 */
	public final View getHeaderView() {
		return this.headerView;
	}

}
