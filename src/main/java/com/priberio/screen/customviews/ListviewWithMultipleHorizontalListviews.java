package com.priberio.screen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A derivative of {@link ListView} which handles multiple horizontal listviews.
 * 
 *
 */
public class ListviewWithMultipleHorizontalListviews extends ListView
{	
	private float startX;
	private float startY;
	/**
	 * Minimum vertical travel, in pixels, before a drag can count as a vertical scroll.
	 */
	private static float VERTICAL_SCROLL_THRESHOLD = 10.0f;

	public ListviewWithMultipleHorizontalListviews(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ListviewWithMultipleHorizontalListviews(Context context)
	{
		super(context);
	}

	public ListviewWithMultipleHorizontalListviews(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	
	/**
	 * Steep drags are taken by this list; shallower ones stay with the horizontal child lists.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean intercepted = false;
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			this.startY = ev.getY();
			this.startX = ev.getX();
			// The down event is also passed to this list's own touch handling, so it has the
			// gesture start if it intercepts later.
			onTouchEvent(ev);
		}
		
		float currentX = ev.getX();
		float currentY = ev.getY();
		
		if(isVerticalScroll(currentX, currentY, this.startX, this.startY))
		{
			intercepted = true;
			// The intercepted event is handed on as a down, so the list's own scrolling starts
			// from this point.
			ev.setAction(MotionEvent.ACTION_DOWN);
		}
		
		return intercepted;
	}

	/**
	 * Indicates whether the given point which started from some point and led to current point
	 * is considered as a vertical scroll (in the listview).
	 * 
	 * @param currentX
	 * @param currentY
	 * @param startX	The X of the starting point (the X of when this scroll motion started)
	 * @param startY
	 * @return	Whether the current point is considered as a vertical scroll.
	 */
	private boolean isVerticalScroll(float currentX, float currentY, float startX, float startY)
	{
		// Example: from (0,0) to (5,20) gives slope 4, and 20 > 10, so it is vertical. To (30,20)
		// gives slope about 0.67, so it is not. When dx is zero the slope is infinite and counts
		// as steep.
		float slope = (currentY-startY)/(currentX-startX);
		return Math.abs(currentY-startY) > VERTICAL_SCROLL_THRESHOLD && Math.abs(slope) > 1;
	}		

}
