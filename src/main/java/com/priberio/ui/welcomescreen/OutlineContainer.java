/*
 * Draws a rectangular outline over a FrameLayout's children and fades it out over 500 ms. start()
 * records startTime and posts animationRunnable, which reruns itself every 16 ms, writes the eased
 * value into the shared alpha field and invalidates so dispatchDraw repaints with it. Once 500 ms
 * pass, alpha becomes 0 and stop() clears running.
 */
package com.priberio.ui.welcomescreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Container that draws a fading outline border around its content.
 */
public class OutlineContainer extends FrameLayout implements Animatable {
	private Paint paint;
	private boolean running = false;
	float alpha = 1.0f;
	long startTime;
	/**
	 * Returns 1 + (x - 1)^3. The runnable passes x = 1 - t/500, so alpha = 1 - (t/500)^3: at t =
	 * 250 ms it is still 0.875, and it falls fastest near the end.
	 */
	final Interpolator interpolator = new Interpolator() {

		@Override
		public final float getInterpolation(float input) {
			// cubic ease-out
			float shifted = input - 1.0f;
			return shifted * (shifted * shifted) + 1.0f;
		}
	};
	
	public OutlineContainer(Context context) {
		super(context);
		init();
	}

	public OutlineContainer(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	public OutlineContainer(Context context, AttributeSet attributeSet, int style) {
		super(context, attributeSet, style);
		init();
	}

	private void init() {
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStrokeWidth(dpToPx(getResources(), 2));
		this.paint.setStyle(Paint.Style.STROKE);
		// The 10 dp padding keeps children clear of the 2 dp stroke, which dispatchDraw places 5
		// dp in from each edge.
		int p = dpToPx(getResources(), 10);
		setPadding(p, p, p, p);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, so the rectangle lands on top of them.
		super.dispatchDraw(canvas);
		int offset = dpToPx(getResources(), 5);
		
		if(paint.getColor() != JazzyViewPager.outlineColor) {
			paint.setColor(JazzyViewPager.outlineColor);
		}
		
		// This must follow setColor, which replaces the whole ARGB value including alpha.
		paint.setAlpha((int) (alpha * 255.0f));
		
		Rect rect = new Rect(offset, offset, getMeasuredWidth() - offset, getMeasuredHeight() - offset);
		canvas.drawRect(rect, paint);
	}

	/**
	 * Makes the outline fully opaque again.
	 */
	public final void resetAlpha() {
		// Nothing is invalidated here, so the change shows on the next draw.
		alpha = 1.0f;
	}
	
	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void start() {
		if(!running) {
			running = true;
			
			startTime = AnimationUtils.currentAnimationTimeMillis();
			post(animationRunnable);
		}
	}

	@Override
	public void stop() {
		if(running) {
			running = false;
		}
	}
	
	final Runnable animationRunnable = new Runnable() {
		
		@Override
		public final void run() {
			long currentAnimationTime = AnimationUtils.currentAnimationTimeMillis();
			final long timePassed = currentAnimationTime - startTime;
			if(timePassed >= 500) {
				alpha = 0.0f;
				invalidate();
				stop();
			} else {
				float interpolation = interpolator.getInterpolation(1.0f - (float) timePassed / (float) ((500)));
				alpha = interpolation;
				invalidate();
				postDelayed(animationRunnable, 16);
			}
		}
	};

	/**
	 * The int cast truncates: 5 dp at density 1.5 gives 7.5, so 7 px.
	 */
	private static int dpToPx(Resources resources, int dp) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
	            resources.getDisplayMetrics());
	}
}
