/*
 * For 90 and 270 degrees, the child is measured and laid out with width and height swapped, and
 * the swapped size is reported as this layout's own size. The child pivots on its top-left corner,
 * so onMeasure also sets a translation that moves the rotated child back inside the layout's
 * bounds.
 */
package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lays out its first child rotated by 0, 90, 180 or 270 degrees, as set with
 * {@link #setDisplayRotation(int)}.
 */
public class RotateLayout extends RelativeLayout {

    private int rotation;
    private View child;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x00000000);
    }

    @Override
    protected void onFinishInflate() {
        // At least one child must be inflated; only this first child is measured and laid out by
        // this class.
        child = getChildAt(0);

        // Rotate around the top-left corner; onMeasure translates the child back into place.
        child.setPivotX(0);
        child.setPivotY(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        switch (rotation) {
            case 0:
            case 180:
                child.layout(0, 0, width, height);
                break;
            case 90:
            case 270:
                child.layout(0, 0, height, width);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only 0, 90, 180 and 270 match a case; any other value leaves the measured size at 0 by
        // 0.
        int width = 0;
        int height = 0;
        switch (rotation) {
            case 0:
            case 180:
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                break;
            case 90:
            case 270:
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
                width = child.getMeasuredHeight();
                height = child.getMeasuredWidth();
                break;
        }
        setMeasuredDimension(width, height);

        // Example at 90 degrees in a 300 by 500 layout: the child is 500 by 300, and turning it by
        // -90 about its corner makes it span y from -500 to 0. A Y translation of 500 brings it
        // back to 0 to 500.
        switch (rotation) {
            case 0:
                child.setTranslationX(0);
                child.setTranslationY(0);
                break;
            case 90:
                child.setTranslationX(0);
                child.setTranslationY(height);
                break;
            case 180:
                child.setTranslationX(width);
                child.setTranslationY(height);
                break;
            case 270:
                child.setTranslationX(width);
                child.setTranslationY(0);
                break;
        }
        child.setRotation(-rotation);
    }

    public void setDisplayRotation(int rotation) {
        // Values of 360 and above are reduced, e.g. 450 becomes 90. Any change triggers a new
        // measure and layout.
        rotation %= 360;
        if (this.rotation != rotation) {
            this.rotation = rotation;
            requestLayout();
        }
    }
}
