/*
 * A shutter control that shows a photo, video or video-recording image and forwards its events to
 * optional listeners. setMode picks the drawable and either sets it at once or plays a flip, in
 * which ModeAnimatorListener swaps the image halfway and calls back at the end. Press changes go
 * to the press listener through drawableStateChanged, and clicks go to it after the normal click
 * handling. Down and up events go to the touch listener, and long presses go to the long-click
 * listener. Each listener may be null, and clearListeners resets all three.
 */
package com.priberio.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.priberio.R;

import java.security.InvalidParameterException;

public class ShutterButton extends RotateButton implements View.OnLongClickListener, View.OnTouchListener {
    /**
     * The mode starts null, so the first setMode call with a valid mode always applies.
     */
    private ShutterMode mode;
    private ShutterPressListener pressListener;
    private ShutterLongClickListener longClickListener;
    private ShutterTouchListener touchListener;
    private boolean pressed;

    private final int videoDrawable = R.drawable.selector_video_shutter_button;
    private final int videoCaptureDrawable = R.drawable.selector_video_shutter_button_during_capture;
    private final int photoDrawable = R.drawable.selector_photo_shutter_button;

	public ShutterButton(Context context, AttributeSet attrs) {
		super(context, attrs);

        setOnLongClickListener(this);
        setOnTouchListener(this);
	}

    /**
     * Does nothing when the mode is unchanged. A mode matching none of the three cases throws
     * InvalidParameterException. The listener is used only on the animated path.
     */
    public final void setMode(ShutterMode mode, boolean animate, final CaptureCallback listener) {
        if (mode != this.mode) {
            this.mode = mode;
            int drawable;

            if (this.mode == ShutterMode.STILLS) {
                drawable = photoDrawable;
            } else if (this.mode == ShutterMode.VIDEO) {
                drawable = videoDrawable;
            } else if (this.mode == ShutterMode.VIDEO_DURRING_CAPTURE) {
                drawable = videoCaptureDrawable;
            } else {
                throw new InvalidParameterException("Shutter button mode must be a valid mode.");
            }

            if (animate) {
                ObjectAnimator leftFlip = ObjectAnimator.ofFloat(this, "rotationY", 0, 90);
                ObjectAnimator rightFlip = ObjectAnimator.ofFloat(this, "rotationY", 90, 0);
                ObjectAnimator scaleInX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.2f);
                ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(this, "scaleX", 1.2f, 1.0f);
                ObjectAnimator scaleInY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.2f);
                ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(this, "scaleY", 1.2f, 1.0f);

                AnimatorSet flipSet = new AnimatorSet();

                // leftFlip turns 0 to 90 degrees about Y while scaling up to 1.2x. rightFlip then
                // turns 90 back to 0 while scaling down to 1.0x. Each takes 200 ms with
                // deceleration, and at 90 degrees the button is edge-on.
                flipSet.play(leftFlip).before(rightFlip);
                flipSet.playTogether(leftFlip, scaleInX, scaleInY);
                flipSet.playTogether(rightFlip, scaleOutX, scaleOutY);

                flipSet.setDuration(200);
                flipSet.setInterpolator(new DecelerateInterpolator());

                // One listener serves both flips and tells them apart by comparing against
                // rightFlip.
                ModeAnimatorListener flipListener = new ModeAnimatorListener(drawable, this, listener, rightFlip);
                leftFlip.addListener(flipListener);
                rightFlip.addListener(flipListener);
                flipSet.start();
            } else {
                setImageResource(drawable);
            }
        }
    }

    public final void setPressListener(ShutterPressListener listener) {
        this.pressListener = listener;
    }

    public final void setLongClickListener(ShutterLongClickListener listener) {
        this.longClickListener = listener;
    }

    public final void setTouchListener(ShutterTouchListener listener) {
        this.touchListener = listener;
    }

    public final void clearListeners() {
        pressListener = null;
        longClickListener = null;
        touchListener = null;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Reacts only to real changes of the pressed state, not to every drawable state change.
        boolean pressed = isPressed();
        if (pressed != this.pressed) {
            // A press is reported at once, a release only after the pending messages.
            if (!pressed) {
                this.post(new PressedStateRunnable(this, pressed));
            } else {
                notifyPressed(pressed);
            }

            this.pressed = pressed;
        }
    }

    /**
     * Package-level so that PressedStateRunnable can call it later.
     */
    void notifyPressed(boolean pressed) {
        if (pressListener != null) {
            pressListener.onPressChanged(pressed);
        }
    }

    @Override
    public boolean performClick() {
        // The shutter click is reported after the standard click handling, whatever that handling
        // returns.
        boolean handled = super.performClick();
        if (pressListener != null) {
            pressListener.onShutterClick();
        }
        return handled;
    }

    @Override
    public boolean onLongClick(View view) {
        if (longClickListener != null) {
            longClickListener.onLongClick();
        }
        // Returning false does not consume the long press.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // CANCEL is reported like UP, so a cancelled gesture also ends with onTouchUp.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                break;
        }
        // Returning false lets the view's own touch handling, such as pressed state, click and
        // long click, run as well.
        return false;
    }
}
