/*
 * Animates the scroll offset of a PullToRefreshBase from a start to an end value over about 190
 * ms. It reposts itself on a Handler every 16 ms to produce each frame. The first run only records
 * the start time; each later run computes an eased offset and calls scrollTo with it. stop() halts
 * reposting and drops any queued runs.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Smooth scroll animation handler class for {@link PullToRefreshBase}.
 */
final class SmoothScroller implements Runnable {

	/**
	 * -1 marks that no frame has run yet.
	 */
	private long startTime = -1;
	private int currentOffset = -1;

	private final int startOffset, endOffset;

	private final Handler handler;
	private boolean running = true;

	private final Interpolator interpolator;
	final PullToRefreshBase target;

	public SmoothScroller(PullToRefreshBase target, Handler handler, int currentOffset, int newOffset) {
		this.target = target;
		this.handler = handler;
		startOffset = currentOffset;
		endOffset = newOffset;
		interpolator = new AccelerateDecelerateInterpolator();
	}

	@Override
	public final void run() {

		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		} else {
			// Maps elapsed time onto 0..1000 over a 190 ms span; for example, 95 ms elapsed gives
			// 500, the midpoint.
			long normalizedTime = 1000 * (System.currentTimeMillis() - startTime) / 190;
			normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

			float range = startOffset - endOffset;
			// Example: start 0 and end -120 give a range of 120; at 500 the accelerate-decelerate
			// curve returns 0.5, so deltaY is 60 and the offset is -60.
			final int deltaY = Math.round(range * interpolator.getInterpolation(normalizedTime / 1000f));
			currentOffset = startOffset - deltaY;
			target.scrollTo(0, currentOffset);
		}

		// If we're not at the target, schedule another frame
		if (running && endOffset != currentOffset) {
			// Once normalized time reaches 1000 the curve returns 1, so deltaY equals the range
			// and the offset lands exactly on endOffset, ending the loop.
			handler.postDelayed(this, 16);
		}
	}

	public final void stop() {
		// Clearing the flag covers a run already in progress, which would otherwise repost itself
		// after removeCallbacks.
		running = false;

		// Remove self from any remaining message in handler queue
		handler.removeCallbacks(this);
	}

}
