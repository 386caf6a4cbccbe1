/*
 * Whenever setVisibility is called, it also plays a RotateAnimation ending at -rotationAngle, and
 * the rotation is not kept after the animation ends.
 */
package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

public class RotateTextView extends TextView {
    private int rotationAngle;

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public void setVisibility(int visibility) {
        // Plays a rotation around the view's center on every visibility change.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -rotationAngle, getWidth() / 2, getHeight() / 2);
        rotateAnimation.setFillAfter(false);
        startAnimation(rotateAnimation);
        // The animation starts before the new visibility is applied.
        super.setVisibility(visibility);
    }
}
