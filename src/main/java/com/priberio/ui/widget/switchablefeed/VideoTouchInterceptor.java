/*
 * Decides for each touch event over a video which TouchInterceptMode the parent should use. A
 * release on a playing video pauses it and returns DONT_CARE. A press or release on a video that
 * is not playing returns DONT_INTERCEPT_ONCE.
 */
package com.priberio.ui.widget.switchablefeed;

import android.view.MotionEvent;
import android.widget.ImageView;

import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;
import com.priberio.ui.widget.TouchGestureHandler;
import com.priberio.ui.widget.TouchInterceptMode;
import com.priberio.ui.widget.video.PriberioVideoView;

public final class VideoTouchInterceptor extends TouchGestureHandler
{
	/**
	 * The private no-argument constructor keeps instances from being made without the views.
	 */
	private VideoTouchInterceptor()
	{}

	public VideoTouchInterceptor(PriberioVideoView videoView, ImageView privacyImg, ImageView muteVideo,
			RelativeLayoutThatCanInterceptcAllTouchEvents parent)
	{
		super(videoView, privacyImg, muteVideo, parent);
	}

	@Override
	public final TouchInterceptMode resolveTouchMode(MotionEvent ev)
	{
		// Only ACTION_UP can pause; a null videoView is treated as not playing, so a release then
		// gets DONT_INTERCEPT_ONCE.
		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			if (videoView != null && videoView.isPlaying())
			{
				videoView.pause();

				return TouchInterceptMode.DONT_CARE;
			}
			else
			{
				return TouchInterceptMode.DONT_INTERCEPT_ONCE;
			}
		}
		else
		{
			// Only ACTION_DOWN on a present video that is not playing gets DONT_INTERCEPT_ONCE;
			// moves, cancels and any event while playing get DONT_CARE.
			if (ev.getAction() == MotionEvent.ACTION_DOWN && videoView != null && !videoView.isPlaying())
			{
				return TouchInterceptMode.DONT_INTERCEPT_ONCE;
			}
			else
			{
				return TouchInterceptMode.DONT_CARE;
			}
		}
	}
}
