/*
 * The base for zoom controls. It builds a zoom-in button, a slider and a zoom-out button as
 * RotateImageView children, in that order. It holds the zoom value, and when no repeat is running,
 * setValue clamps it to 0 to maxValue. A RepeatRunnable posted on the handler steps the value, and
 * release unpresses the slider and removes the pending repeat. Subclasses set the value from a
 * position through setPositionFraction.
 */
package com.priberio.camera;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priberio.R;

public abstract class ZoomControl extends RelativeLayout {
    protected int level = 0;
    protected final Runnable repeater = new RepeatRunnable(this);
    protected ImageView zoomInButton;
    protected ImageView sliderView;
    protected ImageView zoomOutButton;
    protected int minValue;
    protected int maxValue;
    protected int currentValue;
    /**
     * RepeatRunnable reads this: 0 steps up, 1 steps down, and 2 fires a step.
     */
    int repeatState;
    private ZoomListener zoomListener;
    boolean repeating;
    int step;
    Handler handler;

    public ZoomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomInButton = createButton(context, R.drawable.ic_zoom_in);
        sliderView = createButton(context, R.drawable.ic_zoom_slider);
        zoomOutButton = createButton(context, R.drawable.ic_zoom_out);
        // A Handler built with no arguments binds to the looper of the thread that constructs the
        // control.
        handler = new Handler();
    }

    private ImageView createButton(Context context, int imageResourceId) {
        ImageView button = new RotateImageView(context);
        button.setImageResource(imageResourceId);
        if (imageResourceId == R.drawable.ic_zoom_slider) {
            // Only the slider gets an accessibility description.
            button.setContentDescription(getResources().getString(R.string.accessibility_zoom_control));
        }

        addView(button);
        return button;
    }

    public final void release() {
        sliderView.setPressed(false);
        fireStep();

        // Removes any pending repeat posted on the handler.
        if (!repeating) {
            handler.removeCallbacks(repeater);
        }
    }

    final void fireStep() {
        if (repeating && zoomListener != null) {
        }
    }

    protected final void setPositionFraction(double fraction) {
        // Truncates fraction * maxValue, e.g. 0.5 with a maxValue of 20 gives 10, and 0.99 gives
        // 19.
        int proposedValue = (int) (fraction * maxValue);
        if (currentValue != proposedValue) {
            setValue(proposedValue);
        }
    }

    boolean setValue(int value) {
        // With no zoom listener the value is never changed, and the result is true in every case.
        if (zoomListener != null) {
            int newValue = value;

            if (repeating) {
                boolean stopping = value < currentValue;

                if ((!stopping && currentValue != maxValue) || (stopping && currentValue != 0)) {
                }
            } else {
                // Clamps the value to 0 to maxValue: 25 with a maxValue of 20 stores 20, and -3
                // stores 0.
                newValue = value > maxValue ? maxValue : newValue;
                newValue = newValue >= 0 ? newValue : 0;
                currentValue = newValue;
            }
        }

        return true;
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        // Only the two buttons are activated; the slider is not.
        zoomInButton.setActivated(activated);
        zoomOutButton.setActivated(activated);
    }
}
