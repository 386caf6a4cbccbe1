/*
 * Drives both halves of a shutter-button flip, because the same instance listens to the first flip
 * and to rightFlipAnimation.
 */
package com.priberio.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;

final class ModeAnimatorListener implements Animator.AnimatorListener {
    private final int drawable;
    private final ShutterButton owner;
    private final CaptureCallback listener;
    private final ObjectAnimator rightFlipAnimation;

    ModeAnimatorListener(final int drawable, final ShutterButton owner, final CaptureCallback listener, final ObjectAnimator rightFlipAnimation) {
        this.drawable = drawable;
        this.owner = owner;
        this.listener = listener;
        this.rightFlipAnimation = rightFlipAnimation;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

    /**
     * Any animation other than rightFlipAnimation ends at the midpoint, when the button is
     * edge-on, so the image is swapped there where the change cannot be seen. Only the end of
     * rightFlipAnimation signals completion to the optional callback.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        if (animation == rightFlipAnimation) {
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            owner.setImageResource(drawable);
        }
    }
}
