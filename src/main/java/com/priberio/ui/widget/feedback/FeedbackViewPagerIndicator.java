package com.priberio.ui.widget.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priberio.R;

/**
 * Draws a triangle bitmap at the current page's slot of a bound ViewPager, sliding with the scroll
 * fraction. Taps and drags on it are passed on to the pager.
 */
public class FeedbackViewPagerIndicator extends View implements OnPageChangeListener
{

	private Bitmap triangleBitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentPage;
	private float positionOffset;
	private OnPageChangeListener pageChangeListener;
	private ViewPager viewPager;
	private int scrollState;

	public FeedbackViewPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initTriangleBitmap();
	}

	public FeedbackViewPagerIndicator(Context context)
	{
		super(context);

		initTriangleBitmap();
	}

	private void initTriangleBitmap()
	{
		triangleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.media_atom_triangle);
	}

	/**
	 * Binds the pager: this indicator becomes its page listener and starts at its current page. A
	 * listener of the pager's own goes to setOnPageChangeListener, to which events are forwarded.
	 */
	public void setViewPager(ViewPager view)
	{
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		pageChangeListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (viewPager != null)
		{
			int count = viewPager.getAdapter().getCount();
			if (count == 0)
				return;

			// The page count can shrink below the stored page. The page is then clamped to the
			// last one and redrawn, instead of drawing past the end.
			if (currentPage >= count)
			{
				if (viewPager == null)
					throw new IllegalStateException("ViewPager has not been bound.");
				viewPager.setCurrentItem(count - 1);
				currentPage = count - 1;
				invalidate();
				return;
			}

			int paddingLeft = getPaddingLeft();
			// The width minus the left and right padding is split into count equal slots, and the left edge
			// sits at slot (page + fraction). Example: width 300, no padding, 3 pages, page 1,
			// fraction 0.5 gives 100 * 1.5 = 150.
			float pageOffset = (getWidth() - paddingLeft - (getPaddingRight())) / (1f * count) * (currentPage + positionOffset);
			float left = paddingLeft + pageOffset;
			float top = getPaddingTop();

			canvas.drawBitmap(triangleBitmap, left, top, paint);
		}
	}

	/**
	 * -1 means no pointer is being tracked.
	 */
	private int activePointerId = -1;
	private float lastMotionX = -1;
	private boolean isDragging;

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Let the super try to handle the touch event. If it can't handle it
		// (because we're disabled or we have no data, for instance), then refuse
		// to do anything else.
		if (super.onTouchEvent(ev))
			return true;

		// no view pager or no pages: nothing to handle
		if (viewPager == null || viewPager.getAdapter().getCount() == 0)
			return false;

		// Masking drops the pointer index bits, so multi-touch actions match the plain action
		// codes.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				activePointerId = MotionEventCompat.getPointerId(ev, 0);
				lastMotionX = ev.getX();
				break;

			case MotionEvent.ACTION_MOVE:
			{
				final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
				final float x = MotionEventCompat.getX(ev, activePointerIndex);
				final float deltaX = x - lastMotionX;

				// Any nonzero horizontal movement starts a drag; there is no slop threshold.
				if (!isDragging)
					if (Math.abs(deltaX) > 0)
						isDragging = true;

				if (isDragging)
				{
					lastMotionX = x;

					if (viewPager.isFakeDragging() || viewPager.beginFakeDrag())
						viewPager.fakeDragBy(deltaX);
				}
			}

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				// A tap without a drag goes back a page in the left third and forward in the right
				// third. The middle third, or a cancel, changes no page. Example: for width 600,
				// left is below 200 and right is above 400.
				if (!isDragging)
				{
					final int count = viewPager.getAdapter().getCount();
					final int width = getWidth();
					final float halfWidth = width / 2f;
					final float sixthWidth = width / 6f;

					if (currentPage > 0 && ev.getX() < halfWidth - sixthWidth)
					{
						if (action != MotionEvent.ACTION_CANCEL)
							viewPager.setCurrentItem(currentPage - 1);
						break;
					}
					else if (currentPage < count - 1 && ev.getX() > halfWidth + sixthWidth)
					{
						if (action != MotionEvent.ACTION_CANCEL)
							viewPager.setCurrentItem(currentPage + 1);
						break;
					}
				}

				isDragging = false;
				activePointerId = -1;
				if (viewPager.isFakeDragging())
					viewPager.endFakeDrag();

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
			{
				final int index = MotionEventCompat.getActionIndex(ev);
				final float x = MotionEventCompat.getX(ev, index);
				lastMotionX = x;
				activePointerId = MotionEventCompat.getPointerId(ev, index);
			}

				break;

			case MotionEvent.ACTION_POINTER_UP:
			{
				final int pointerIndex = MotionEventCompat.getActionIndex(ev);
				final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
				if (pointerId == activePointerId)
				{
					// This was our active pointer going up. Choose a new active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
				}

				lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
			}

				break;
		}

		return true;
	}

	/********************
	 * Page change callbacks, also forwarded to the optional listener
	 ********************/

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		// Stored so that a page selection jumps the triangle only while this is 0.
		scrollState = state;
		if (pageChangeListener != null)
			pageChangeListener.onPageScrollStateChanged(state);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Position and fraction feed the slot math in onDraw.
		this.currentPage = position;
		this.positionOffset = positionOffset;
		invalidate();
		if (pageChangeListener != null)
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		
	}

	@Override
	public final void onPageSelected(int position)
	{
		// only while idle
		if (scrollState == 0)
		{
			this.currentPage = position;
			positionOffset = 0;
			invalidate();
		}

		if (pageChangeListener != null)
			pageChangeListener.onPageSelected(position);
	}

}
