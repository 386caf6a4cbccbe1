/*
 * Draws its drawable rotated by currentAngle about the centre of its padded area. While
 * currentAngle differs from targetAngle, each draw derives the angle from the animation time
 * elapsed since startTime, moving 280 degrees per second in the direction set by clockwise. It
 * invalidates again until endTime, then snaps to targetAngle. Switcher extends it, and ZoomControl
 * builds its buttons from it.
 */
package com.priberio.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    private int currentAngle = 0;
    private int startAngle = 0;
    private int targetAngle = 0;
    private boolean clockwise = false;
    private long startTime = 0;
    private long endTime = 0;
    private static final int SHORTEST_ROTATION_SCALE = 1000;
    private static final int ANGULAR_SPEED = 280;
    private static final int MAX_DEGREES = 360;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        // A drawable with zero-width or zero-height bounds is skipped entirely, including any
        // pending angle update.
        if (w == 0 || h == 0) return; // nothing to draw

        if (currentAngle != targetAngle) {
            long time = AnimationUtils.currentAnimationTimeMillis();

            // Example: starting at 350 with clockwise set, 100 ms later the raw angle is 378,
            // which wraps to 18.
            if (time < endTime) {
                long delta = time - startTime;

                if (clockwise) {
                    currentAngle = (int) (startAngle + ANGULAR_SPEED * delta / SHORTEST_ROTATION_SCALE);
                } else {
                    currentAngle = (int) (startAngle - ANGULAR_SPEED * delta / SHORTEST_ROTATION_SCALE);
                }

                // Java's % keeps the sign, so a negative angle is shifted up by 360, e.g. -10
                // becomes 350.
                if (currentAngle < 0) {
                    currentAngle = currentAngle % MAX_DEGREES + MAX_DEGREES;
                } else {
                    currentAngle = currentAngle % MAX_DEGREES;
                }

                invalidate();
            } else {
                currentAngle = targetAngle;
            }
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int drawingWidth = getWidth() - paddingLeft - paddingRight;
        int drawingHeight = getHeight() - paddingTop - paddingBottom;
        int count = canvas.getSaveCount();
        // Moves the origin to the padded centre, turns by the negated angle, then shifts back by
        // half the drawable's bounds so the drawable is centred on that point.
        canvas.translate(paddingLeft + drawingWidth / 2, paddingTop + drawingHeight / 2);
        canvas.rotate(-currentAngle);
        canvas.translate(-w / 2, -h / 2);
        drawable.draw(canvas);
        canvas.restoreToCount(count);
    }
}
