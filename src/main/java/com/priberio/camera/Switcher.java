/*
 * A photo/video mode toggle drawn through RotateImageView. It tracks its pressed state itself and
 * flips photoMode on each release, unless the listener vetoes the change. The icon is chosen from
 * photoMode on every draw, and the toggle starts in video mode.
 */
package com.priberio.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priberio.R;

public class Switcher extends RotateImageView implements View.OnTouchListener {
    private SwitchListener switchListener;
    private boolean photoMode = false;

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switcher does not consume touches.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                boolean newPhotoMode = !photoMode;
                // A switchListener is told the new mode through allowSwitch and can veto the toggle.
                // With no listener, the switch always happens.
                if (photoMode != newPhotoMode && (switchListener == null || switchListener.allowSwitch(newPhotoMode))) {
                    photoMode = newPhotoMode;
                }
                invalidate();
                break;
        }

        // Every event that reaches an enabled switcher is consumed, including moves.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Put the right icon.
        if (photoMode) {
            setImageResource(R.drawable.camera_switcher_photo);
        } else {
            setImageResource(R.drawable.camera_switcher_video);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When this is set as a touch listener on a view, that view's events drive this switcher's
        // toggle and are always consumed.
        onTouchEvent(event);
        return true;
    }
}
