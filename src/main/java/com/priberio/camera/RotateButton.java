/*
 * Draws its drawable rotated, animating toward the angle given to rotateTo at 280 degrees per
 * second. rotateTo only records the start angle, target, direction and end time, then invalidates.
 * onDraw derives the current angle from the elapsed animation time and keeps invalidating until
 * endTime, when it snaps to the target.
 */
package com.priberio.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateButton extends ImageView {
    private int currentAngle = 0;
    private int startAngle = 0;
    private int targetAngle = 0;
    private boolean clockwise = false;
    private long startTime = 0;
    private long endTime = 0;
    private static final int SHORTEST_ROTATION_SCALE = 1000;
    private static final int ANGULAR_SPEED = 280;
    private static final int MAX_DEGREES = 360;

	public RotateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    // Animates the rotation to the given angle, turning in the shorter
    // direction.
    public final void rotateTo(int degree) {
        // Normalises the angle to 0 to 359 in the usual case: -90 gives -90 + 360 = 270, and 450
        // gives 90.
        if (degree < 0) {
            degree = degree % MAX_DEGREES + MAX_DEGREES;
        } else {
            degree = degree % MAX_DEGREES;
        }

        // Asking again for the current target leaves a running animation alone.
        if (degree != targetAngle) {
            targetAngle = degree;
            startAngle = currentAngle;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            // Folds the difference into -179 to 180 so the turn takes the shorter way. From 0 to
            // 270 the difference is 270, which folds to -90, so the angle decreases.
            int deltaAngle = this.targetAngle - currentAngle;
            if (deltaAngle < 0) {
                deltaAngle += 360;
            }
            if (deltaAngle > 180) {
                deltaAngle -= 360;
            }

            clockwise = deltaAngle >= 0;
            // The duration in ms is 1000 * |delta| / 280, e.g. a 90 degree turn takes 321 ms.
            endTime = startTime + SHORTEST_ROTATION_SCALE * Math.abs(deltaAngle) / (long) ANGULAR_SPEED;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        if (w == 0 || h == 0) {
            return; // nothing to draw
        }

        // The angle is derived from elapsed time rather than added to per frame, so dropped frames
        // do not slow the turn. 100 ms after the start, it has moved 280 * 100 / 1000 = 28
        // degrees.
        if (currentAngle != targetAngle) {
            long time = AnimationUtils.currentAnimationTimeMillis();

            if (time < endTime) {
                long delta = time - startTime;
                if (clockwise) {
                    currentAngle = (int) (startAngle + ANGULAR_SPEED * delta / SHORTEST_ROTATION_SCALE);
                } else {
                    currentAngle = (int) (startAngle - ANGULAR_SPEED * delta / SHORTEST_ROTATION_SCALE);
                }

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

        // The canvas turns about the centre of the padded area, and the drawable is shifted back
        // by half its bounds so it is centred on that point.
        int dx = getPaddingLeft();
        int dy = getPaddingTop();
        int rw = getWidth() - dx - getPaddingRight();
        int rh = getHeight() - dy - getPaddingBottom();
        int count = canvas.getSaveCount();
        canvas.translate(dx + rw / 2, dy + rh / 2);
        canvas.rotate(-currentAngle);
        canvas.translate(-w / 2, -h / 2);
        drawable.draw(canvas);
        canvas.restoreToCount(count);
    }
}
