package com.priberio.ui.widget.mediaatom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.priberio.ui.widget.switchablefeed.doubletap.DoubleTapListener;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItem;

/**
 * Feeds the touches of an atom's image to a gesture detector. The touched view's tag is the
 * FeedItem the listener acts on.
 */
final class TouchGestureHandler implements View.OnTouchListener
{
	private final DoubleTapListener listener;
	private final GestureDetector detector;

	TouchGestureHandler(Context context, DoubleTapListener listener)
	{
		this.listener = listener;
		this.detector = new GestureDetector(context, listener);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		listener.item = (FeedItem) view.getTag();
		return detector.onTouchEvent(event);
	}
}
