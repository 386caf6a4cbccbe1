/*
 * Lays out two children and moves the second one as a sliding panel. onMeasure picks child index 1
 * as the panel and derives slideRange, and onLayout places it from slideOffset. A ViewDragHelper
 * with a PanelDragCallback holding this layout moves the panel during drags and settles it after
 * collapsePanel or expandPanel, with computeScroll driving each animation frame. updateSlideOffset
 * turns a panel top back into an offset and reports it. Touches pass through
 * onInterceptTouchEvent, which resets per-gesture flags on down and feeds taps to a
 * PanelTapListener.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.priberio.StyleableIds;

/**
 * The gallery's panel: its second child slides up from the bottom, where panelHeight of it shows,
 * to cover the whole layout, and back. The first child is the content under it. A slide offset
 * of 0 is expanded and 1 collapsed. The grid named by the gridView attribute is told of taps and
 * decides, when it is scrolled to its top, that a downward drag moves the panel.
 */
public class GallerySlidingUpPanelLayout extends ViewGroup {

    /**
     * Pixels of the panel that stay visible when collapsed; the same amount is taken off the
     * content child's height.
     */
    int panelHeight;
    /**
     * How far the panel travels: its measured height minus panelHeight.
     */
    int slideRange;
    float slideOffset = 1f;
    float anchorRatio;
    /**
     * When true, larger offsets move the panel down from getTopOffset; when false, they move it
     * up.
     */
    boolean anchorFromTop = true;
    boolean dragLocked;
    PanelState panelState = PanelState.COLLAPSED;
    final ViewDragHelper dragHelper;
    View slideableView;
    /**
     * The grid view found by gridViewId; it is used only when it is a PanelTapCallback.
     */
    Object panelCallback;

    private final int gridViewId;
    private final GestureDetector tapDetector;
    private PanelStateListener panelSlideListener;
    private boolean slidingEnabled = true;
    /**
     * Set when the drag helper captures the panel and cleared at each touch down.
     */
    private boolean touchIntercepted;
    private boolean contentAtTop;
    private boolean firstLayout = true;
    private float initialY;

    public GallerySlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public GallerySlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gridId = View.NO_ID;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SlidingUpPanelLayout);
            panelHeight = a.getDimensionPixelSize(StyleableIds.SlidingUpPanelLayout_panelHeight, 0);
            gridId = a.getResourceId(StyleableIds.SlidingUpPanelLayout_gridView, View.NO_ID);
            a.recycle();
        }
        gridViewId = gridId;
        // A sensitivity of 0.5 doubles the touch slop a drag must pass before the panel is
        // captured.
        dragHelper = ViewDragHelper.create(this, 0.5f, new PanelDragCallback(this));
        tapDetector = new GestureDetector(context, new PanelTapListener(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The grid is looked up here because the children exist only after inflation finishes.
        if (gridViewId != View.NO_ID) panelCallback = findViewById(gridViewId);
    }

    public final void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public final void setPanelSlideListener(PanelStateListener listener) {
        panelSlideListener = listener;
    }

    public final void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public final boolean isExpanded() {
        return panelState == PanelState.EXPANDED;
    }

    final boolean isPanelExpanded() {
        return isExpanded();
    }

    /** Whether the panel is being dragged or settling. */
    public final boolean isSliding() {
        return dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    /** Whether the panel took over the current touch, so the grid must not act on it. */
    public final boolean isTouchIntercepted() {
        return touchIntercepted;
    }

    /** The grid is at its top: the next downward drag moves the panel. */
    public final void notifyContentAtTop() {
        contentAtTop = true;
    }

    public final boolean collapsePanel() {
        return smoothSlideTo(1f);
    }

    public final boolean expandPanel() {
        return smoothSlideTo(0f);
    }

    /** The top of the slideable view when expanded. */
    final int getTopOffset() {
        if (slideableView == null) return getMeasuredHeight() - getPaddingBottom();
        // Example: with a layout height of 1920, no padding and a panel just as tall, the expanded
        // top is 1920-0-1920 = 0.
        return anchorFromTop ? getMeasuredHeight() - getPaddingBottom() - slideableView.getMeasuredHeight() : getPaddingTop();
    }

    static void updateSlideOffset(GallerySlidingUpPanelLayout panel, int top) {
        int topOffset = panel.getTopOffset();
        // Example: a panelHeight of 200 gives a slideRange of 1720, and a top of 860 gives
        // (860-0)/1720 = 0.5. A range of zero yields 0 instead of dividing by zero.
        panel.slideOffset = panel.slideRange == 0 ? 0f
                : (panel.anchorFromTop ? (float) (top - topOffset) : (float) (topOffset - top)) / panel.slideRange;
        if (panel.panelSlideListener != null) panel.panelSlideListener.onPanelSlide(panel.slideOffset);
    }

    final void cancelAnimation() {
        if (slideableView != null) slideableView.clearAnimation();
    }

    final void dispatchPanelExpanded() {
        if (panelSlideListener != null) panelSlideListener.onPanelExpanded();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    final void dispatchPanelCollapsed() {
        if (panelSlideListener != null) panelSlideListener.onPanelCollapsed();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    final void dispatchPanelAnchored() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    final void dispatchPanelCaptured() {
        // The grid reads this through isTouchIntercepted and ignores the gesture.
        touchIntercepted = true;
    }

    private boolean smoothSlideTo(float offset) {
        // Returns false when no panel has been measured yet or sliding is off.
        if (slideableView == null || !slidingEnabled) return false;
        // Example: offset 1 with range 1720 and topOffset 0 gives a top of 1720, leaving the
        // 200-pixel strip showing.
        int top = anchorFromTop ? (int) (getTopOffset() + offset * slideRange) : (int) (getTopOffset() - offset * slideRange);
        // True means an animation started; invalidating schedules computeScroll for its frames.
        if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), top)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Keeps requesting frames until the helper reports that settling is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled || slideableView == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Per-gesture state starts fresh with each down.
            touchIntercepted = false;
            contentAtTop = false;
            initialY = event.getY();
        }
        // Every event feeds the tap detector, whether or not the panel intercepts it.
        tapDetector.onTouchEvent(event);
        if (isExpanded() && action == MotionEvent.ACTION_MOVE) {
            // An expanded panel moves only when dragged down with its grid at the top.
            boolean atTop = contentAtTop || (panelCallback instanceof PanelTapCallback && ((PanelTapCallback) panelCallback).isExpandable());
            // Upward moves, and moves while the grid is not at its top, stay with the grid.
            if (event.getY() <= initialY || !atTop) return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled || slideableView == null) return super.onTouchEvent(event);
        // Consuming every event keeps the gesture coming to the drag helper.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the specs' sizes whatever their mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // Cleared on each pass; only child index 1 becomes the panel, so with fewer children there
        // is none and touches and slides do nothing.
        slideableView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.slideable = i == 1;
            // The panel gets the full inner height; other children stop panelHeight short, so the
            // collapsed strip does not cover them.
            int childHeight = lp.slideable ? innerHeight : innerHeight - panelHeight;
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
            if (lp.slideable) {
                slideableView = child;
                slideRange = Math.max(0, child.getMeasuredHeight() - panelHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            // Only the first layout derives the offset from panelState; later layouts keep the
            // dragged position.
            slideOffset = panelState == PanelState.EXPANDED ? 0f : 1f;
            firstLayout = false;
        }
        int topOffset = getTopOffset();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int top = getPaddingTop();
            if (lp.slideable) {
                // The offset is truncated to whole pixels.
                top = anchorFromTop ? topOffset + (int) (slideRange * slideOffset) : topOffset - (int) (slideRange * slideOffset);
            }
            // Non-panel children sit at the top padding.
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Every generator returns fresh match-parent params and discards any sizes passed in, so
        // each child fills the layout.
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Guarantees the cast that onMeasure and onLayout make.
        return p instanceof LayoutParams;
    }

    /** Children fill the layout; slideable marks the panel. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * onMeasure sets this only for child index 1.
         */
        boolean slideable;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }
    }
}
