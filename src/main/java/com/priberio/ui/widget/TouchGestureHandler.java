/*
 * Subclasses implement resolveTouchMode, which the intercepting layouts call on each ACTION_DOWN
 * and ACTION_UP to choose a TouchInterceptMode. The four-argument constructor keeps a video view,
 * two images and the layout for subclasses; the no-argument one leaves them null.
 */
package com.priberio.ui.widget;

import android.view.MotionEvent;
import android.widget.ImageView;

import com.priberio.ui.widget.video.PriberioVideoView;

public abstract class TouchGestureHandler {
	
	protected RelativeLayoutThatCanInterceptcAllTouchEvents layout;
	protected PriberioVideoView videoView; 
	protected ImageView firstImage;
	protected ImageView secondImage;
	
	public TouchGestureHandler() {
	}
	
	public TouchGestureHandler(PriberioVideoView videoView, ImageView firstImage, 
			ImageView secondImage, RelativeLayoutThatCanInterceptcAllTouchEvents interceptor) {
		
		this.videoView = videoView;
		this.layout = interceptor;
		this.firstImage = firstImage;
		this.secondImage = secondImage;
	}
	
	public abstract TouchInterceptMode resolveTouchMode(MotionEvent event);
}
