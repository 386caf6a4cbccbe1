/*
 * Finishes a crop-bar slide animation. While it runs, the owning layout's animating flag is set,
 * so the layout skips re-laying out its bars. When it ends, the flag clears and both bars become
 * VISIBLE when showing or GONE when hiding. The optional callback is then told the change is
 * complete.
 */
package com.priberio.camera;

import android.view.View;
import android.view.animation.Animation;

final class BarAnimationListener implements Animation.AnimationListener {
    private final RelativeLayoutThatCanCropItsHeight owner;
    private final boolean visible;
    private final CaptureCallback listener;

    BarAnimationListener(final RelativeLayoutThatCanCropItsHeight owner, final boolean show, final CaptureCallback listener) {
        this.owner = owner;
        visible = show;
        this.listener = listener;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        owner.animating = true;
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        owner.animating = false;
        owner.topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        owner.bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onComplete();
        }
    }
}
