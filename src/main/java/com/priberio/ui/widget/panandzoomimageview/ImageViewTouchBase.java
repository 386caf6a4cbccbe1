package com.priberio.ui.widget.panandzoomimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priberio.ui.widget.panandzoomimageview.easing.CubicEasing;
import com.priberio.ui.widget.panandzoomimageview.easing.Easing;

/**
 * Matrix-based zoom and pan image view. baseMatrix places the drawable by the zoom mode, suppMatrix
 * holds the user's zoom and pan; the view shows their product. Scale 1 is the placed image.
 */
public abstract class ImageViewTouchBase extends ImageView {

	/** Kept for subclasses that report drawable changes. */
	interface ImageChangeListener {
	}

	/** Kept for subclasses that drive zoom from outside. */
	static final class ImageZoomHelper {
	}

	static final float DEFAULT_MAX_SCALE = 3f;
	/** Delay between animation steps. */
	static final long FRAME_MS = 16;

	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	protected final RectF scrollRect = new RectF();
	protected final Easing easing = new CubicEasing();

	protected boolean userScrolled;
	private ZoomMode zoomMode = ZoomMode.NONE;
	private float minScale = 1f;
	private float maxScale = DEFAULT_MAX_SCALE;
	private float minZoomWanted = -1f;
	private float maxZoomWanted = -1f;
	private Runnable animation;
	/** A drawable set before the view had a size waits here for onLayout. */
	private Runnable pendingLayout;

	public ImageViewTouchBase(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		setScaleType(ScaleType.MATRIX);
	}

	public void setZoomMode(ZoomMode mode) {
		zoomMode = mode;
		if (getDrawable() != null) {
			updateBaseMatrix(getDrawable());
			center();
		}
	}

	/**
	 * Shows the drawable placed by the zoom mode, with initialMatrix (null: none) as user zoom.
	 * A min or max zoom of -1 or less takes the defaults, 1 and 3.
	 */
	public void setImageDrawable(final Drawable drawable, final Matrix initialMatrix, final float minZoom,
			final float maxZoom) {
		if (getWidth() <= 0) {
			pendingLayout = new Runnable() {
				@Override
				public void run() {
					setImageDrawable(drawable, initialMatrix, minZoom, maxZoom);
				}
			};
			return;
		}
		applyDrawable(drawable, initialMatrix, minZoom, maxZoom);
	}

	protected void applyDrawable(Drawable drawable, Matrix initialMatrix, float defaultMinZoom, float defaultMaxZoom) {
		super.setImageDrawable(drawable);
		minZoomWanted = defaultMinZoom;
		maxZoomWanted = defaultMaxZoom;
		minScale = defaultMinZoom > 0 ? defaultMinZoom : 1f;
		maxScale = defaultMaxZoom > 0 ? Math.max(defaultMaxZoom, minScale) : Math.max(DEFAULT_MAX_SCALE, minScale);
		suppMatrix.reset();
		if (initialMatrix != null) {
			suppMatrix.set(initialMatrix);
		}
		userScrolled = false;
		if (drawable != null) {
			updateBaseMatrix(drawable);
		} else {
			baseMatrix.reset();
		}
		center();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pendingLayout != null && right - left > 0) {
			Runnable r = pendingLayout;
			pendingLayout = null;
			r.run();
		} else if (changed && getDrawable() != null) {
			applyDrawable(getDrawable(), null, minZoomWanted, maxZoomWanted);
		}
	}

	private void updateBaseMatrix(Drawable drawable) {
		baseMatrix.reset();
		float w = drawable.getIntrinsicWidth();
		float h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		float scale = 1f;
		if (zoomMode == ZoomMode.FIT_TO_SCREEN) {
			scale = Math.min(getWidth() / w, getHeight() / h);
		}
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getMinScale() {
		return minScale;
	}

	public float getMaxScale() {
		return maxScale;
	}

	/** The drawable's bounds on the view, or null without a drawable. */
	public RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * Sets scrollRect to where the bitmap's edges stop when panned: centred on an axis where it is
	 * smaller than the view, the view's edges otherwise.
	 */
	protected void updateScrollRect(RectF bitmapRect, RectF scrollRect) {
		float width = getWidth();
		float height = getHeight();
		float left = bitmapRect.width() < width ? (width - bitmapRect.width()) / 2f : 0f;
		float top = bitmapRect.height() < height ? (height - bitmapRect.height()) / 2f : 0f;
		scrollRect.set(left, top, left + Math.min(bitmapRect.width(), width), top + Math.min(bitmapRect.height(), height));
	}

	/** Keeps the image within its scroll limits and shows the result. */
	protected void center() {
		RectF rect = getBitmapRect();
		if (rect != null) {
			updateScrollRect(rect, scrollRect);
			float dx = 0f;
			float dy = 0f;
			if (rect.width() < getWidth() || rect.left > 0) {
				dx = scrollRect.left - rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() < getHeight() || rect.top > 0) {
				dy = scrollRect.top - rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(getImageViewMatrix());
	}

	protected void moveBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
	}

	/** Moves the image by dx, dy over 300 ms, easing out. */
	protected void flingBy(final float dx, final float dy) {
		final long start = SystemClock.uptimeMillis();
		final float duration = 300f;
		startAnimation(new Runnable() {
			float doneX;
			float doneY;

			@Override
			public void run() {
				float t = Math.min(duration, SystemClock.uptimeMillis() - start);
				float x = (float) easing.easeOut(t, dx, duration);
				float y = (float) easing.easeOut(t, dy, duration);
				moveBy(x - doneX, y - doneY);
				doneX = x;
				doneY = y;
				if (t < duration) {
					postDelayed(this, FRAME_MS);
				}
			}
		});
	}

	/** Zooms about the view's centre to the given scale over durationMs. */
	public void zoomTo(float scale, float durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	protected void zoomTo(float scale, final float centerX, final float centerY, final float durationMs) {
		final float target = Math.min(scale, maxScale);
		final float from = getScale();
		final long start = SystemClock.uptimeMillis();
		startAnimation(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(durationMs, SystemClock.uptimeMillis() - start);
				float now = t >= durationMs ? target : from + (float) easing.easeInOut(t, target - from, durationMs);
				zoomTo(now, centerX, centerY);
				if (t < durationMs) {
					postDelayed(this, FRAME_MS);
				}
			}
		});
	}

	/** Sets the scale at once, keeping the point centerX, centerY in place. */
	protected void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	private void startAnimation(Runnable runnable) {
		if (animation != null) {
			removeCallbacks(animation);
		}
		animation = runnable;
		runnable.run();
	}

	/** Called after each pinch step with the change of the fingers' span. */
	protected void onZoom(float deltaSpan) {
	}
}
