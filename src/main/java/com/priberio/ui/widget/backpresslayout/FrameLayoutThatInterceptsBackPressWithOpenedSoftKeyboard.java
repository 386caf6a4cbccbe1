/*
 * Frame layout that catches the back key before the input method sees it, so a back press while
 * the soft keyboard is open still reaches this code. A press is consumed on key-down and acted on
 * at the matching key-up. At key-up the listener set through setBackPressListener runs, or the
 * host activity finishes when no listener is set.
 */
package com.priberio.ui.widget.backpresslayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class FrameLayoutThatInterceptsBackPressWithOpenedSoftKeyboard extends FrameLayout
{

	private BackPressListener backPressListener;

	public FrameLayoutThatInterceptsBackPressWithOpenedSoftKeyboard(Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FrameLayoutThatInterceptsBackPressWithOpenedSoftKeyboard(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		try
		{
			final Activity activity = (Activity) getContext();
			if (activity != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				final KeyEvent.DispatcherState state = getKeyDispatcherState();
				// The dispatcher state can be null, for example when the view has no attached
				// window; the event then falls through to default handling.
				if (state != null)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
					{
						state.startTracking(event, this);
						return true;
					}
					else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event))
					{
						if (backPressListener != null)
							backPressListener.handleBackPress();
						else activity.finish();
						return true;
					}
				}
			}
		}
		catch (ClassCastException ex)
		{
			// context is not an Activity: fall back to the default handling
		}
		
		return super.dispatchKeyEventPreIme(event);
		
	}

	public final void setBackPressListener(BackPressListener backPressListener)
	{
		this.backPressListener = backPressListener;
	}

}
