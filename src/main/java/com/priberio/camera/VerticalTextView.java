/*
 * Shows text turned a quarter turn. It measures with the width and height specs swapped, reports
 * the swapped size, and draws its text layout onto a rotated canvas. The turn direction is fixed
 * at construction from the gravity.
 */
package com.priberio.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import com.priberio.widget.PriberioTextView;

public class VerticalTextView extends PriberioTextView {
    /**
     * The text turns clockwise unless the vertical part of the gravity is BOTTOM.
     */
    final boolean rotateClockwise;

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int indexCount = getGravity();
        // BOTTOM gravity is replaced by TOP with the horizontal part kept, and the text turns
        // counter-clockwise instead.
        if (Gravity.isVertical(indexCount) && (indexCount & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((indexCount & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotateClockwise = false;
        } else {
            rotateClockwise = true;
        }
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int indexCount = getGravity();
        if (Gravity.isVertical(indexCount) && (indexCount & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((indexCount & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotateClockwise = false;
        } else {
            rotateClockwise = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is laid out as if the view were lying on its side, and then the measured width
        // and height are swapped. A 200 by 40 text measurement becomes a 40 by 200 view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        canvas.save();

        // Clockwise: moving the origin to the top-right corner and turning 90 degrees makes the
        // text run downward. Otherwise the origin goes to the bottom-left corner and the text runs
        // upward.
        if (rotateClockwise) {
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        
        // Applies the text view's padding in the rotated frame, then draws the layout directly in
        // place of the normal TextView drawing.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

        getLayout().draw(canvas);
        canvas.restore();
    }
}
