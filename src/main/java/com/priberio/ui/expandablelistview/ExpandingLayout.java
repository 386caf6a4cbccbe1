/*
 * Holds its height fixed once laid out: after the first size change, every later measurement caps
 * the height at the last height it was given. onSizeChanged records that height and, if a
 * HeightController is set, passes it on; onMeasure then reads the stored value.
 */
package com.priberio.ui.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandingLayout extends RelativeLayout {

	public ExpandingLayout(Context context) {
		super(context);
	}
	
	public ExpandingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExpandingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * -1 until the first onSizeChanged; any value of zero or below leaves measuring unchanged.
	 */
	private int measuredHeight = -1;
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int actualHeightMeasureSpec;

        // For example, after being laid out 300 px tall, the next pass measures with AT_MOST 300,
        // so content can shrink but not grow past 300 px.
        if (this.measuredHeight > 0) {
            actualHeightMeasureSpec = MeasureSpec.makeMeasureSpec(this.measuredHeight, MeasureSpec.AT_MOST);
        } else {
            actualHeightMeasureSpec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, actualHeightMeasureSpec);
	}
	
   
	private HeightController heightController;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.measuredHeight = h;
        // Notified after measuredHeight is updated, so a listener that triggers a new layout
        // already sees the new cap.
        if (this.heightController != null) {
            this.heightController.onHeightChanged(h);
        }
    }
}
