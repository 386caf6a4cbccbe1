/*
 * Handles the gallery panel's drag gestures for ViewDragHelper, reading and writing the layout's
 * fields directly. A drag starts only on a slideable child while dragging isn't locked, and the
 * vertical position is clamped to a window slideRange tall. On release it picks a settle target
 * from velocity and the current offset. Once the helper goes idle, the offset reached is mapped
 * back to a PanelState and the matching dispatch is fired.
 */
package com.priberio.camera.gallery;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drag callback which responds to changes in the dragging view's position
 * and keeps the panel state up to date.
 */
final class PanelDragCallback extends android.support.v4.widget.ViewDragHelper.Callback {
    final GallerySlidingUpPanelLayout panel;

    PanelDragCallback(GallerySlidingUpPanelLayout layout) {
        panel = layout;
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        return !panel.dragLocked && ((GallerySlidingUpPanelLayout.LayoutParams) view.getLayoutParams()).slideable;
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        // The anchor fraction is computed the same way onViewReleased settles, e.g. anchorRatio
        // 0.5 and slideRange 600 give 300 and a fraction of 0.5, which the exact float comparison
        // below must match.
        final int anchor = (int) (panel.anchorRatio * panel.slideRange);
        final boolean idle = panel.dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE;

        if (idle) {
            // Dispatch and the state change happen only on a transition, so repeated idle events
            // fire no duplicate callbacks.
            if (panel.slideOffset == 0) {
                if (panel.panelState != PanelState.EXPANDED) {
                    panel.cancelAnimation();
                    panel.dispatchPanelExpanded();
                    panel.panelState = PanelState.EXPANDED;
                }
            } else if (panel.slideOffset == ((float) anchor) / panel.slideRange) {
                if (panel.panelState != PanelState.ANCHORED) {
                    panel.cancelAnimation();
                    panel.dispatchPanelAnchored();
                    panel.panelState = PanelState.ANCHORED;
                }
            } else {
                if (panel.panelState != PanelState.COLLAPSED) {
                    panel.dispatchPanelCollapsed();
                    panel.panelState = PanelState.COLLAPSED;
                }
            }
        }
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        panel.dispatchPanelCaptured();
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        GallerySlidingUpPanelLayout.updateSlideOffset(panel, top);
        panel.invalidate();
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        int top;
        // Base target before adjustment; the branches below add the anchor amount or the full
        // slideRange, and leaving it unchanged settles expanded.
        if (panel.anchorFromTop) {
            top = panel.getTopOffset();
        } else {
            top = panel.getTopOffset() - panel.slideRange;
        }

        if (panel.anchorRatio != 0) {
            float anchoredLowerBound;
            if (panel.anchorFromTop) {
                // Both branches give the same fraction: the truncated anchor offset divided by
                // slideRange.
                final int offset = (int) (panel.anchorRatio * panel.slideRange);
                anchoredLowerBound = (float) offset / panel.slideRange;
            } else {
                final int offset = panel.panelHeight - (int) (panel.anchorRatio * panel.slideRange);
                anchoredLowerBound = (float) (panel.panelHeight - offset) / panel.slideRange;
            }

            // With anchorRatio 0.4 the thresholds are 0.7 and 0.2. A downward fling or an offset
            // of at least 0.7 moves a full range; a still release between 0.2 and 0.7 anchors;
            // anything else, including an upward fling, expands.
            if ((yvel > 0) || (yvel == 0 && panel.slideOffset >= (1f + anchoredLowerBound) / 2f)) {
                top = top + panel.slideRange;
            } else if ((yvel == 0) && (panel.slideOffset < (1f + anchoredLowerBound) / 2f) && (panel.slideOffset >= anchoredLowerBound / 2f)) {
                top = ((int) (top + panel.slideRange * panel.anchorRatio));
            }
            panel.dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
        } else {
            // Without an anchor, a downward fling or an offset past halfway moves a full range,
            // and anything else settles expanded.
            if ((yvel > 0) || (yvel == 0 && panel.slideOffset > 0.5f)) {
                top += panel.slideRange;
            }
            panel.dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
        }
        panel.invalidate();
    }

    @Override
    public final int getViewVerticalDragRange(View child) {
        // ViewDragHelper uses this range to time settle animations and to treat vertical movement
        // as a drag.
        return panel.slideRange;
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        int min, max;

        if (panel.anchorFromTop) {
            min = panel.getTopOffset();
            max = panel.slideRange + min;
        } else {
            max = panel.getPaddingTop();
            min = max - panel.slideRange;
        }

        // Clamps top into [min, max], e.g. topOffset 100 and slideRange 600 limit top to 100
        // through 700 when anchored from the top.
        return Math.min(Math.max(top, min), max);
    }
}
