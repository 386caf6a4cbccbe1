package com.priberio.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Action menu button that draws a rounded rectangle behind its text.
 * 
 */
public class ActionMenuButton extends TextView {

	/**
	 * The rounded rectangle rect.
	 */
	private final RectF backgroundRect = new RectF();
	/**
	 * The paint.
	 */
	private Paint paint;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attrs.
	 */
	public ActionMenuButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attrs.
	 * @param defStyle
	 *            The style.
	 */
	public ActionMenuButton(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Initializes focus, padding and the background paint.
	 */
	private void initView() {
		setFocusable(true);
		setPadding(5, 0, 5, 1);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void drawableStateChanged() {
		// Invalidates before delegating so the background is redrawn on every state change.
		invalidate();
		super.drawableStateChanged();
	}

	@Override
	public void draw(final Canvas canvas) {

		// Draw the rectangle
		final Layout layout = getLayout();
		final RectF rect = backgroundRect;
		final int left = getCompoundPaddingLeft();
		final int top = getExtendedPaddingTop();

		// The rectangle covers only the first text line, widened 5 px on each side (matching the 5
		// px side padding) and 1 px vertically. The right edge is clamped to the visible width
		// plus the scroll offset, so a long line cannot draw past the view.
		rect.set(left + layout.getLineLeft(0) - 5, layout.getLineTop(0) + top
				- 1, Math.min(left + layout.getLineRight(0) + 5, getScrollX()
				+ getRight() - getLeft()), layout.getLineBottom(0) + top + 1);

		// Drawn before super.draw so the text paints on top of it, with an 8 px corner radius.
		canvas.drawRoundRect(rect, 8, 8, paint);

		// Draw text
		super.draw(canvas);
	}
}
