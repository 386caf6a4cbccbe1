/*
 * Moves the front view of SwipeListView rows sideways with the finger and lets it settle open or
 * closed. onTouch finds the row on ACTION_DOWN, follows the finger once it passes the touch slop,
 * and on release calls settle, which animates the row and reports it to the list. The opened map
 * is shared by onTouch, settle, bindFrontView and closeOpenedItems, so recycled rows are redrawn
 * at their saved offset. The scroll listener from makeScrollListener blocks swipes while the list
 * is dragged and can close open rows then.
 */
package com.priberio.ui.widget.swipelistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Swipes the front view of a SwipeListView row sideways to show the row's back view. A row opens
 * when it is let go past half its width (or past the offset that stays visible), and closes
 * otherwise; a tap on the front view is reported as a click on the row.
 */
final class SwipeListViewTouchListener implements View.OnTouchListener {

	private final SwipeListView swipeListView;
	private final int frontViewId;
	private final int touchSlop;

	/**
	 * Duration passed to every open and close animation in move.
	 */
	private long animationTime = 200;
	/**
	 * The part of the front view still showing when a row is open: settle opens a row at its width
	 * minus this offset.
	 */
	private float leftOffset;
	private float rightOffset;
	/**
	 * Only the value 0 is acted on, and only by initSwipeMode, so setSwipeMode counts only if it
	 * is called before initSwipeMode.
	 */
	private int swipeMode = 1;
	private boolean swipeCloseOnTouch = true;
	private boolean swipeOpenOnTouch = true;

	/** Opened rows by position, with the offset their front view keeps. */
	private final Map<Integer, Float> opened = new HashMap<Integer, Float>();
	/**
	 * True only while the finger drags the list; set by the scroll listener and read by
	 * isSwipeEnabled.
	 */
	private boolean listScrolling;

	private int downPosition = ListView.INVALID_POSITION;
	private View downFront;
	private float downX;
	private boolean swiping;

	SwipeListViewTouchListener(SwipeListView swipeListView, int frontViewId, int backViewId) {
		this.swipeListView = swipeListView;
		this.frontViewId = frontViewId;
		// A move must exceed this distance in pixels before it counts as a swipe, so a tap or a
		// small jitter does not move the row.
		this.touchSlop = ViewConfiguration.get(swipeListView.getContext()).getScaledTouchSlop();
	}

	void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	void setRightOffset(float rightOffset) {
		this.rightOffset = rightOffset;
	}

	void setLeftOffset(float leftOffset) {
		this.leftOffset = leftOffset;
	}

	void setSwipeActionLeft(int swipeActionLeft) {
	}

	void setSwipeActionRight(int swipeActionRight) {
	}

	void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** Mode 0 turns swiping off. */
	void initSwipeMode() {
		if (swipeMode == 0) {
			swipeOpenOnTouch = false;
		}
	}

	void setSwipeCloseOnTouch(boolean swipeCloseOnTouch) {
		this.swipeCloseOnTouch = swipeCloseOnTouch;
	}

	void setSwipeOpenOnTouch(boolean swipeOpenOnTouch) {
		this.swipeOpenOnTouch = swipeOpenOnTouch;
	}

	void setSwipeBackViewId(int swipeBackViewId) {
	}

	void setSwipeAltBackViewId(int swipeAltBackViewId) {
	}

	boolean isSwipeEnabled() {
		return swipeOpenOnTouch && !listScrolling;
	}

	/** A bound row shows closed or opened as its position was left, and reports taps. */
	void bindFrontView(View front, final int position) {
		// Rows are recycled, so the translation is set on every bind; without it a reused view
		// would keep another row's offset.
		Float offset = opened.get(position);
		front.setTranslationX(offset == null ? 0f : offset);
		front.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeListView.notifyClickedRow(position);
			}
		});
	}

	void resetItems() {
		opened.clear();
	}

	void closeOpenedItems() {
		// The keys are copied first because the loop removes from the map; rows scrolled off
		// screen have no view but are still removed and reported closed.
		for (Integer position : opened.keySet().toArray(new Integer[0])) {
			View front = frontOf(position);
			if (front != null) {
				move(front, 0f);
			}
			opened.remove(position);
			swipeListView.notifyClosed(position);
		}
	}

	AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger drag counts: a fling or idle state sets it back to false, so
				// swipes are allowed again while the list flings.
				listScrolling = scrollState == SCROLL_STATE_TOUCH_SCROLL;
				if (listScrolling && swipeCloseOnTouch) {
					closeOpenedItems();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				swiping = false;
				// pointToPosition gives an adapter position, which frontOf turns into a child
				// index.
				downPosition = swipeListView.pointToPosition((int) event.getX(), (int) event.getY());
				downFront = downPosition == ListView.INVALID_POSITION ? null : frontOf(downPosition);
				// Returns false so the list still receives the down and can scroll or click.
				return false;
			case MotionEvent.ACTION_MOVE:
				if (downFront == null || !isSwipeEnabled()) {
					return false;
				}
				float dx = event.getX() - downX;
				if (!swiping && Math.abs(dx) > touchSlop) {
					swiping = true;
					// Once the slop is passed the list is told not to intercept, so it cannot take
					// the gesture as a vertical scroll mid-swipe.
					swipeListView.requestDisallowInterceptTouchEvent(true);
				}
				if (swiping) {
					Float start = opened.get(downPosition);
					// The drag starts from the row's saved offset, so an open row can be pushed
					// back: opened at -300, a drag of +200 puts it at -100.
					downFront.setTranslationX((start == null ? 0f : start) + dx);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture settles the row too, so it is never left halfway.
				if (swiping && downFront != null) {
					settle(downPosition, downFront);
					swiping = false;
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	private void settle(int position, View front) {
		float x = front.getTranslationX();
		int width = front.getWidth();
		// The direction comes from where the row ends up, not from the drag: a translation of
		// exactly 0 counts as left.
		boolean toRight = x > 0;
		float keep = toRight ? rightOffset : leftOffset;
		// With a width of 400 and rightOffset 80, openAt is 320 and half the width is 200: let go
		// at 250 it opens to 320, at 150 it closes to 0; with leftOffset 80, -250 opens to -320.
		float openAt = toRight ? width - keep : -(width - keep);
		if (Math.abs(x) > width / 2f) {
			move(front, openAt);
			opened.put(position, openAt);
			swipeListView.notifyOpened(position);
		} else {
			move(front, 0f);
			// notifyClosed fires only for a row that was open, so a short drag of a closed row
			// reports nothing.
			if (opened.remove(position) != null) {
				swipeListView.notifyClosed(position);
			}
		}
	}

	private void move(View front, float x) {
		ViewAnimator.of(front).setDuration(animationTime).setTranslationX(x);
	}

	private View frontOf(int position) {
		// getChildAt takes an index among the visible children, so a position off screen gives
		// null.
		View row = swipeListView.getChildAt(position - swipeListView.getFirstVisiblePosition());
		if (row == null) {
			return null;
		}
		return row.findViewById(frontViewId);
	}
}
