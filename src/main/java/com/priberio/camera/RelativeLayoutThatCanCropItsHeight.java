/*
 * Letterboxes its content to a fixed aspect ratio by covering the areas above and below it with
 * two gray bars. Heights come from the DisplayUtils screen sizes, not from the view's own size.
 * The content band is the shorter screen side divided by aspectRatio, the top bar is topHeight
 * tall, and the bottom bar fills the rest. setCropped slides the bars in or out, and
 * BarAnimationListener sets the shared animating flag so layoutBars leaves the bars alone
 * mid-animation. The bars are kept above the other children and swallow touches.
 */
package com.priberio.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.util2.DisplayUtils;

public class RelativeLayoutThatCanCropItsHeight extends RelativeLayout implements View.OnTouchListener {
    /**
     * This id is given to topBar, so bottomBar can be placed BELOW it.
     */
    private final int bottomBarId = 200;

    private final float defaultAspectRatio = 16.0f / 9.0f;
    private float aspectRatio = defaultAspectRatio;
    private int topHeight;
    View topBar;
    View bottomBar;
    private boolean cropped;
    /**
     * BarAnimationListener sets this while a bar animation runs, and layoutBars does nothing while
     * it is true.
     */
    boolean animating;

    public RelativeLayoutThatCanCropItsHeight(Context context) {
        super(context);
        initViews();
    }

    public RelativeLayoutThatCanCropItsHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RelativeLayoutThatCanCropItsHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        topBar = new View(getContext());
        bottomBar = new View(getContext());

        topBar.setBackgroundColor(getResources().getColor(R.color.camera_gallery_gray_color));
        bottomBar.setBackgroundColor(getResources().getColor(R.color.camera_gallery_gray_color));

        addView(topBar);
        addView(bottomBar);

        topBar.setOnTouchListener(this);
        bottomBar.setOnTouchListener(this);

        // The bars start INVISIBLE, still taking layout space, until setCropped shows them.
        topBar.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);

        topBar.setId(bottomBarId);

        // The layout editor skips the DisplayUtils sizes. The content band is centred: a 1080 by
        // 1920 px screen at 16:9 gives a content height of 607 and a topHeight of (1920 - 607) / 2
        // = 656.
        if (!isInEditMode()) {
            int contentHeight = getContentHeight();
            topHeight = (DisplayUtils.longerSidePx - contentHeight) / 2;
        }
    }

    /**
     * Puts the top bar at the top with height topHeight. The bottom bar sits below it with a top
     * margin equal to the content height, so it starts where the content ends, and it is sized to
     * the rest of the longer screen side. With the numbers above, the bottom bar is 1920 - (656 +
     * 607) = 657 px tall.
     */
    private void layoutBars() {
        if (!animating) {
            int contentHeight = getContentHeight();
            int bottomMargin = DisplayUtils.longerSidePx - (this.topHeight + contentHeight);
            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, topHeight);
            params.addRule(ALIGN_PARENT_TOP);
            params.setMargins(0, 0, 0, 0);
            topBar.setLayoutParams(params);

            params = new LayoutParams(LayoutParams.MATCH_PARENT, bottomMargin);
            params.addRule(BELOW, bottomBarId);
            params.setMargins(0, contentHeight, 0, 0);
            bottomBar.setLayoutParams(params);
        }
    }

    public final void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
        layoutBars();
    }

    /**
     * Truncates shorterSidePx / aspectRatio to an int, e.g. 1080 / 1.777... = 607.5 gives 607.
     */
    public final int getContentHeight() {
        return (int) ((float) DisplayUtils.shorterSidePx / aspectRatio);
    }

    /**
     * Does nothing when the layout is already in the requested state. The bars are re-laid out
     * only before showing. cropped is updated at once, not at the end of the animation, so a
     * second call made during the animation starts the opposite animation.
     */
    public final void setCropped(boolean viewfinderCropped, CaptureCallback listener) {
        if (cropped != viewfinderCropped) {
            bringBarsToFront();
            if (viewfinderCropped) {
                layoutBars();
                animateBars(true, listener);
            } else {
                animateBars(false, listener);
            }

            cropped = viewfinderCropped;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBars();
    }

    /**
     * Raises the bars again after adding the child so the new child does not cover them; the next
     * two overloads do the same.
     */
    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        bringBarsToFront();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        bringBarsToFront();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        bringBarsToFront();
    }

    /**
     * The top bar is raised first and the bottom bar second, so the bottom bar ends up frontmost.
     */
    private void bringBarsToFront() {
        bringChildToFront(topBar);
        bringChildToFront(bottomBar);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume all touches on the bars
        return true;
    }

    /**
     * Slides both bars over 400 ms with deceleration. Showing moves the top bar in from -barHeight
     * and the bottom bar in from +barHeight; hiding reverses both moves. Both distances use the
     * bottom bar's current height. Only the top animation carries the listener, so the visibility
     * change and the callback happen once.
     */
    private void animateBars(boolean show, CaptureCallback listener) {
        int barHeight = bottomBar.getHeight();

        TranslateAnimation topAnim = new TranslateAnimation(0, 0, show ? -barHeight : 0, show ? 0 : -barHeight);
        TranslateAnimation bottomAnim = new TranslateAnimation(0, 0, show ? barHeight : 0, show ? 0 : barHeight);

        Interpolator interpolator = new DecelerateInterpolator();
        int duration = 400;

        topAnim.setAnimationListener(new BarAnimationListener(this, show, listener));
        topAnim.setInterpolator(interpolator);
        topAnim.setDuration(duration);
        bottomAnim.setInterpolator(interpolator);
        bottomAnim.setDuration(duration);

        this.topBar.startAnimation(topAnim);
        this.bottomBar.startAnimation(bottomAnim);
    }

    // Returns the viewfinder rectangle in the coordinate space of this view
    public final Rect getCropRect() {
        // The rect spans the shorter screen side horizontally. Its top is the top bar's current
        // height, which reads 0 before the bar has been laid out.
        Rect result = new Rect();
        result.left = 0;
        result.top = topBar.getHeight();
        result.right = DisplayUtils.shorterSidePx;
        result.bottom = result.top + getContentHeight();
        return result;
    }
}
