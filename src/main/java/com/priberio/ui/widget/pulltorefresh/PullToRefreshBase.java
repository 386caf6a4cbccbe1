/*
 * Implements a vertical LinearLayout that wraps a content view built by the subclass between an
 * optional header and footer indicator, and lets the user drag past the content's start or end to
 * trigger a refresh. init builds the children and reads the pull mode. onInterceptTouchEvent
 * decides when a vertical drag begins and which edge it uses. onTouchEvent then scrolls the
 * layout, moves state from RESET to RELEASING past half the header height, and on release moves it
 * to REFRESHING and calls the refresh listener. onRefreshComplete returns everything to RESET at
 * scroll 0.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.priberio.R;
import com.priberio.StyleableIds;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {


	/**
	 * Subclasses return true when the content can scroll no further toward its start, so a
	 * downward drag may reveal the header.
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * Counterpart for the end edge; true lets an upward drag reveal the footer.
	 */
	protected abstract boolean isReadyForPullEnd();



	private SmoothScroller scrollRunnable;
	private float initialMotionY;
	private float lastMotionY;
	private boolean isBeingDragged = false;
	/**
	 * One of RESET, RELEASING, REFRESHING or MANUAL_REFRESHING; only the last two count as
	 * refreshing in isRefreshing.
	 */
	int state = RESET;
	private int mode = PULL_FROM_START;
	private int touchSlop;
	private float initialMotionX;

	// for refresh & loading states
	private int headerHeight;

	private PullToRefreshHeader headerLayout;
	private PullToRefreshHeader footerLayout;

	/**
	 * Used for the negative top padding in every mode other than PULL_FROM_END and PULL_FROM_BOTH.
	 */
	private int fakeHeaderHeight;
	// optional "features"
	private OnRefreshAction refreshListener;
	private boolean refreshEnabled = true;
	private boolean touchEnabled = true;


	private final Handler handler = new Handler();

	PullToRefreshMarker headerListener = new PullToRefreshMarker(){
	};

	PullToRefreshObserver refreshObserver = new PullToRefreshObserver(){
	};

	public PullToRefreshBase(final Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(final Context context, final int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract void onReset();

	public void onRefreshing(){

	}

	private boolean isRefreshing() {
		return state == REFRESHING || state == MANUAL_REFRESHING;
	}

	/**
	 * Does nothing when already RESET. Otherwise both indicators return to their pull look, the
	 * layout animates back to 0, and onRefreshing then onReset run in that order.
	 */
	public final void onRefreshComplete() {
		if (state != RESET) {
			state = RESET;
			isBeingDragged =false;

			if (headerLayout != null) {
				headerLayout.showPullState();
			}
			if (footerLayout != null) {
				footerLayout.showPullState();
			}
			smoothScrollTo(0);

			onRefreshing();
			onReset();
		}

	}

	public final void setOnRefreshListener(final OnRefreshAction listener) {
		refreshListener = listener;
	}



	@Override
	public final boolean onTouchEvent(final MotionEvent event) {

		// If we're refreshing, and the flag is set. Eat the event
		if (!touchEnabled) {
			return false;
		} else if (isRefreshing() && refreshEnabled) {
			// While refreshing with refreshEnabled set, the event is consumed and nothing else
			// happens.
			return true;
		}

		// A down event flagged as touching a screen edge is not claimed, so no drag starts from
		// it.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_MOVE: {
			// isBeingDragged is only set in onInterceptTouchEvent, so moves get here only after
			// that method accepted a vertical drag.
			if (isBeingDragged) {
				lastMotionY = event.getY();



				int diff;
				switch (pullDirection) {
				case MODE_PULL_UP:
				{
					// Pulling up keeps only positive motion: a finger moving from 300 to 200 gives
					// 100, halved to diff 50, so the footer scrolls 50 px into view.
					final float motion = initialMotionY - lastMotionY;
					final float bounded = Math.max(motion,0);
					diff = Math.round(bounded / FRICTION);
					diff = Math.max(- headerHeight, diff);
					break;
				}
				case MODE_PULL_DOWN:
				default:
				{
					// Pulling down keeps only negative motion: from 100 to 200 gives -100, halved
					// by FRICTION to -50, so scrollTo(0, -50) brings 50 px of header into view.
					final float motion = initialMotionY - lastMotionY;
					final float bounded = Math.min(motion,0);
					diff = Math.round(bounded / FRICTION);
					break;
				}
				}




				scrollTo(0, diff);


				if (diff != 0) {
					// With headerHeight 120 the threshold is 60, so diff -80 moves RESET to
					// RELEASING and a later diff of -40 moves it back.
					if (state == RESET && Math.abs(diff) > (headerHeight / 2)) {
						state = RELEASING;

						switch (pullDirection) {
						case MODE_PULL_UP:
							footerLayout.showReleaseState();
							break;
						case MODE_PULL_DOWN:
							headerLayout.showReleaseState();
							break;
						}
					} else if (state == RELEASING && Math.abs(diff) < (headerHeight / 2)) {
						state = RESET;

						switch (pullDirection) {
						case MODE_PULL_UP:
							footerLayout.showPullStateWithBottomArrow();
							break;
						case MODE_PULL_DOWN:
							headerLayout.showPullStateWithBottomArrow();
							break;
						}
					}
				}

				return true;
			}
			break;
		}

		case MotionEvent.ACTION_DOWN: {
			if (isReadyForPull()) {

				// Claiming the down event when ready keeps move events coming here; the start
				// point feeds the offset math above.
				lastMotionY = initialMotionY = event.getY();
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			if (isBeingDragged) {
				isBeingDragged = false;

				// A refresh starts only after a release past the threshold with a listener set;
				// otherwise the layout animates back to 0 and state is left as it was.
				if (state == RELEASING && refreshListener != null) {
					state = REFRESHING;

					if (headerLayout != null) {
						headerLayout.showLoadingState();
					}
					if (footerLayout != null) {
						footerLayout.showLoadingState();
					}

					switch (pullDirection) {
					case MODE_PULL_DOWN:
						// A pull-down refresh parks at minus half the header height, keeping part
						// of the header in view; a pull-up one parks at the full height.
						smoothScrollTo(- headerHeight / 2);
						break;
					case MODE_PULL_UP:
					default:
						smoothScrollTo(headerHeight);
						break;
					}


					refreshListener.perform();
				} else {
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		}

		return false;
	}

	/**
	 * Sets RELEASING, which isRefreshing does not count, so touches are handled normally again;
	 * the layout animates back to 0.
	 */
	public final void setRefreshing() {
		state = RELEASING;
		refreshEnabled = true;
		isBeingDragged = false;
		smoothScrollTo(0);
	}

	@Override
	public final boolean onInterceptTouchEvent(final MotionEvent event) {
		if (!touchEnabled) {
			return false;
		} else if (isRefreshing() && refreshEnabled) {
			// An intercept during a refresh leaves the refreshing state through setRefreshing and
			// lets the children have the event.
			setRefreshing();
			return false;
		}

		final int action = event.getAction();

		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}

		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			if (isReadyForPull()) {
				final float y = event.getY();
				final float dy = y - lastMotionY;
				final float dX = Math.abs(event.getX() - initialMotionX);
				final float yDiff = Math.abs(dy);

				// A drag starts only when vertical travel beats both the system touch slop and the
				// horizontal travel. In PULL_FROM_BOTH, the edge that matches the direction fixes
				// pullDirection for this gesture.
				if (yDiff > touchSlop && yDiff > dX) {
					if ((mode == PullToRefreshBase.PULL_FROM_START || mode == PullToRefreshBase.PULL_FROM_BOTH) && dy >= 0.0001f
							&& isReadyForPullStart()) {
						// Only lastMotionY moves; initialMotionY stays at the down point, so the
						// offset in onTouchEvent includes the slop distance.
						lastMotionY = y;
						isBeingDragged = true;
						if (mode == PullToRefreshBase.PULL_FROM_BOTH) {
							pullDirection = MODE_PULL_DOWN;
						}
					} else if ((mode == PullToRefreshBase.PULL_FROM_END || mode == PullToRefreshBase.PULL_FROM_BOTH) && dy <= 0.0001f
							&& isReadyForPullEnd()) {
						lastMotionY = y;
						isBeingDragged = true;
						if (mode == PullToRefreshBase.PULL_FROM_BOTH) {
							pullDirection = MODE_PULL_UP;
						}
					}
				}
			}
			break;
		}

		case MotionEvent.ACTION_DOWN: {
			if (isReadyForPull()) {
				lastMotionY = initialMotionY = event.getY();
				initialMotionX = event.getX();
				isBeingDragged = false;
			}
			break;
		}
		}

		return isBeingDragged;
	}

	/**
	 * Any running animation is stopped first; when the view is already at the target, no new
	 * scroller is posted.
	 */
	private void smoothScrollTo(final int newScrollValue) {
		if (scrollRunnable != null) {
			scrollRunnable.stop();
		}

		final int oldScrollValue = getScrollY();
		if (oldScrollValue != newScrollValue) {
			scrollRunnable = new SmoothScroller(this, handler, oldScrollValue, newScrollValue);
			handler.post(scrollRunnable);
		}



	}

	private void init(final Context context, final AttributeSet attrs) {

		setOrientation(LinearLayout.VERTICAL);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Attributes are read by fixed index; mode must be known before the header and footer are
		// built.
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PullToRefresh);

		// index 4: pull mode
		if (a.hasValue(4)) {
			mode = a.getInteger(4, PullToRefreshBase.PULL_FROM_START);
		}




		// Refreshable View
		// By passing the attrs, we can add ListView/GridView params via XML
		contentView = createRefreshableView(context, attrs);
		// createRefreshableView runs inside the superclass constructor, before any subclass field
		// initializers have run.
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 48));

		String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);

		if (mode == PULL_FROM_START || mode == PULL_FROM_BOTH) {
			headerLayout = new PullToRefreshHeader(context, releaseLabel, pullLabel, refreshingLabel);
			// The header goes in at index 0, above the content; the footer is appended after it.
			addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			measureView(headerLayout);
			headerHeight = context.getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
			fakeHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_fake_height);
		}
		if (mode == PULL_FROM_END || mode == PULL_FROM_BOTH) {
			footerLayout = new PullToRefreshHeader(context, releaseLabel, pullLabel, refreshingLabel);
			addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			measureView(footerLayout);
			// In PULL_FROM_BOTH this replaces the header dimension, so both edges use the footer's
			// measured height.
			headerHeight = footerLayout.getMeasuredHeight();
		}

		// Styleables from XML
		// index 2: text color
		if (a.hasValue(2)) {
			final int textColor = a.getColor(2, Color.BLACK);
			if (headerLayout != null) {
				headerLayout.setTextColor(textColor);
			}
			if (footerLayout != null) {
				footerLayout.setTextColor(textColor);
			}
		}
		// index 1: background of this layout
		if (a.hasValue(1)) {
			setBackgroundResource(a.getResourceId(1, -1));
		}
		// index 0: background of the refreshable view
		if (a.hasValue(0)) {
			contentView.setBackgroundResource(a.getResourceId(0, -1));
		}
		a.recycle();




		// Negative padding places the indicators outside the visible area at scroll 0; drag
		// scrolling brings them back in.
		switch (mode) {
		case PullToRefreshBase.PULL_FROM_END:
			setPadding(0, 0, 0, -headerHeight);
			break;
		case PullToRefreshBase.PULL_FROM_BOTH:
			setPadding(0, -headerHeight, 0, -headerHeight);
			break;
		default:
			setPadding(0, -fakeHeaderHeight, 0, 0);
			break;
		}
		// Single-edge modes fix the direction here; PULL_FROM_BOTH sets it per gesture in
		// onInterceptTouchEvent.
		if(mode!=PULL_FROM_BOTH){
			pullDirection = mode;
		}

	}

	/**
	 * Measures a child before layout so getMeasuredHeight works in init. A positive fixed height
	 * is measured exactly; otherwise the height is unconstrained.
	 */
	private static void measureView(final View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				p.width);
		final int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private boolean isReadyForPull() {
		switch (mode) {
		case PULL_FROM_START:
			return isReadyForPullStart();
		case PULL_FROM_END:
			return isReadyForPullEnd();
		case PULL_FROM_BOTH:
			// In PULL_FROM_BOTH either edge is enough; the drag direction then picks the edge.
			return isReadyForPullEnd() || isReadyForPullStart();
		default:
			return false;
		}
	}

	T contentView;
	private int pullDirection;

	private static final int
	RESET = 0x0,
	RELEASING = 0x1,
	REFRESHING = 0x2,
	MANUAL_REFRESHING = 0x3;

	/**
	 * The modes act as bits: PULL_FROM_BOTH is 1 + 2 = 3, and the pull directions reuse 1 and 2.
	 */
	private static final int
	PULL_FROM_START = 1,
	PULL_FROM_END = 2,
	PULL_FROM_BOTH = PULL_FROM_START + PULL_FROM_END;

	// pull direction values, matching the single-direction modes
	private static final int
	MODE_PULL_DOWN = PULL_FROM_START,
	MODE_PULL_UP = PULL_FROM_END;

	/**
	 * Finger travel is divided by this, so the indicator moves half as far as the finger.
	 */
	private static final float FRICTION = 2.0f;

	@Override
	public void setLongClickable(final boolean longClickable) {
		contentView.setLongClickable(longClickable);
	}

	/**
	 * Runs the listener directly, without changing state or scroll position.
	 */
	public final void notifyRefreshListener() {
		if(refreshListener != null){
			refreshListener.perform();
		}
	}

}
