/*
 * Lays out every adapter item side by side at the view's full height, shifts the row left by a
 * scroll offset, and shows the items that fall inside the width. Drags raise the offset through
 * the gesture detector, and setSelection asks for an item to be moved to the start. Both of these,
 * like adapter changes, only request a new layout; onLayout then measures all items, applies a
 * pending selection, clamps the offset and places the visible views. Taps are matched to a child
 * by x coordinate and turned into item clicks.
 */
package com.priberio.screen.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list of its adapter's items laid out in one row, scrolled sideways by dragging; a tap on an
 * item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;

	/** Pixels the row is scrolled to the left. */
	private int scrollOffset;

	/**
	 * Position requested by setSelection, used and cleared at the next layout; INVALID_POSITION
	 * means none.
	 */
	private int pendingSelection = INVALID_POSITION;

	/** The position of the first item shown (the items shown follow it in a row). */
	private int firstShown;

	private final GestureDetector gestures;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown makes the detector report the scroll and tap that
				// follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises the offset;
				// onLayout clamps it to the valid range.
				scrollOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Children are added in position order starting at firstShown, so child i
						// is item firstShown + i.
						int position = firstShown + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollOffset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item at position to the row's start. */
	@Override
	public void setSelection(int position) {
		pendingSelection = position;
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		int width = right - left;
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// itemLeft[p] is the left edge of item p in the unscrolled row: widths 100, 150 and 80
		// give 0, 100, 250 and 330, the last entry being the total width.
		int[] itemLeft = new int[adapter.getCount() + 1];
		View[] views = new View[adapter.getCount()];
		for (int position = 0; position < views.length; position++) {
			views[position] = adapter.getView(position, null, this);
			views[position].measure(widthSpec, heightSpec);
			itemLeft[position + 1] = itemLeft[position] + views[position].getMeasuredWidth();
		}
		if (pendingSelection != INVALID_POSITION && pendingSelection < views.length) {
			scrollOffset = itemLeft[pendingSelection];
		}
		pendingSelection = INVALID_POSITION;
		// Keeps the offset between 0 and the total width minus the view width: with 330 and 200 it
		// lies in 0..130, and a row narrower than the view clamps to 0.
		scrollOffset = Math.max(0, Math.min(scrollOffset, itemLeft[views.length] - width));
		firstShown = -1;
		for (int position = 0; position < views.length; position++) {
			int x = itemLeft[position] - scrollOffset;
			// With offset 130, item 0 spans -130..-30 and is skipped, while items 1 and 2 overlap
			// 0..200 and are added, so firstShown is 1; it stays -1 when nothing is shown.
			if (x + views[position].getMeasuredWidth() > 0 && x < width) {
				firstShown = firstShown < 0 ? position : firstShown;
				addViewInLayout(views[position], -1, generateDefaultLayoutParams(), true);
				views[position].layout(x, 0, x + views[position].getMeasuredWidth(), height);
			}
		}
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
