/*
 * Workspace for media pages that builds each page on demand through a GetNextScreenListener
 * instead of holding real children. getChildCount reports the count passed to init, so callers
 * iterate over those positions.
 */
package com.priberio.screen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A derivative of the {@link Workspace}.
 * 
 *
 */
public class MediaScreenWorkspace extends Workspace
{
	private int mediasNumber;
	private GetNextScreenListener getNextScreenListener;

	public MediaScreenWorkspace(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void init (int childsAmount, int startViewIndex, GetNextScreenListener getNextScreenListener)
	{
		this.mCurrentScreen = startViewIndex;
		this.mediasNumber = childsAmount;
		this.getNextScreenListener = getNextScreenListener;
	}
		
	@Override
	View getScreenAt(int i)
	{
		return (this.getNextScreenListener == null) ? null : this.getNextScreenListener.getNextScreen(i);
	}

	@Override
	public View getChildAt(int i)
	{
		// Called with no null check, so a listener must be set through init first; getScreenAt
		// instead returns null when none is set.
		return this.getNextScreenListener.getNextScreen(i);
	}

	@Override
	public int getChildCount()
	{
		return this.mediasNumber;
	}
	
	public interface GetNextScreenListener
	{
		public View getNextScreen(int position);
	}
}
