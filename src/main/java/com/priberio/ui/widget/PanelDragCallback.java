/*
 * Drives a SlidingUpPanelLayout's drag by reading and writing the panel's fields directly. A child
 * can be captured only if it is slideable and panel.unableToDrag is false. Drag moves report the
 * new top to panel.onPanelDragged, and a release picks a settle target from yvel and slideOffset.
 * When panel.dragHelper.a() returns 0, the resting slideOffset becomes EXPANDED, ANCHORED or
 * COLLAPSED, dispatched once per change.
 */
package com.priberio.ui.widget;

import android.support.v4.widget.v;
import android.view.View;

final class PanelDragCallback extends v {

	final SlidingUpPanelLayout panel;
	
    private PanelDragCallback(SlidingUpPanelLayout panel) {
		this.panel = panel;
	}

    PanelDragCallback(SlidingUpPanelLayout panel, byte unused) {
        this(panel);
    }


	@Override
    public final boolean a(View child) {
        return !panel.unableToDrag ? ((SlidingUpPanelLayout.LayoutParams) child.getLayoutParams()).slideable : false;
    }


    /**
     * An offset of 0 means EXPANDED. The anchor comparison uses the same truncated pixel value as
     * the release code: anchorPoint 0.5 and slideRange 400 give 200/400 = 0.5.
     */
    @Override
    public final void a(int newState) {
        int anchorPoint = (int) (panel.anchorPoint * panel.slideRange);
        if (panel.dragHelper.a() == 0) {
            if (panel.slideOffset == 0.0f) {
                if (panel.slideState != PanelState.EXPANDED) {
                    panel.onPanelOpened();
                    panel.dispatchExpanded();
                    panel.slideState = PanelState.EXPANDED;
                }

            } else if (panel.slideOffset == ((float) (anchorPoint)) / (float) panel.slideRange) {
                if (panel.slideState != PanelState.ANCHORED) {
                    panel.onPanelOpened();
                    panel.dispatchAnchored();
                    panel.slideState = PanelState.ANCHORED;
                }
            } else if (panel.slideState != PanelState.COLLAPSED) {
                panel.dispatchCollapsed();
                panel.slideState = PanelState.COLLAPSED;
            }
        }

    }


    @Override
    public final void b(View capturedChild) {
        panel.onDragStarted();
    }


    @Override
    public final void a(View changedView, int left, int top) {
        panel.onPanelDragged(top);
        panel.invalidate();
    }


    /**
     * With anchorPoint 0.5 and slideRange 400 the ratio is 0.5. A positive yvel, or zero yvel with
     * offset at least 0.75, adds 400. Zero yvel with offset in [0.25, 0.75) adds 200. Anything
     * else keeps the base target.
     */
    @Override
    public final void a(View releasedChild, float xvel, float yvel) {
        int target = panel.slidingUp ? panel.getSlidingTop() : panel.getSlidingTop() - panel.slideRange;

        if (panel.anchorPoint != 0) {
            // the panel has an anchor point
            float anchorRatio;
            if (panel.slidingUp) {
                anchorRatio = ((float) (int) (panel.anchorPoint * panel.slideRange)) / panel.slideRange;
            } else {
                // This branch reduces to the same truncated ratio as the other branch.
                int anchoredTop = panel.panelHeight - (int) (panel.anchorPoint * panel.slideRange);
                anchorRatio = ((float) (panel.panelHeight - anchoredTop)) / panel.slideRange;
            }

            if (yvel > 0 || (yvel == 0 && panel.slideOffset >= (1 + anchorRatio) / 2)) {
                target += panel.slideRange;
            } else if (yvel == 0 && panel.slideOffset < (1 + anchorRatio) / 2
                    && panel.slideOffset >= anchorRatio / 2) {
                // settle at the anchor
                target = (int) (target + panel.slideRange * panel.anchorPoint);
            }
        } else if (yvel > 0 || (yvel == 0 && panel.slideOffset > 0.5f)) {
            // no anchor: moving down, or dragged farther than half way
            target += panel.slideRange;
        }

        panel.dragHelper.a(releasedChild.getLeft(), target);
        panel.invalidate();
    }


	@Override
	public final int c() {
		return panel.slideRange;
	}


	/**
	 * Clamps top between the collapsed and expanded tops. For example, when sliding up with
	 * getSlidingTop 100 and range 400, a top of 600 becomes 500.
	 */
	@Override
	public final int b(View child, int top) {
		int collapsedTop;
		int expandedTop;
		if (panel.slidingUp) {
			collapsedTop = panel.getSlidingTop();
			expandedTop = panel.slideRange + collapsedTop;
		} else {
			expandedTop = panel.getPaddingTop();
			collapsedTop = expandedTop - panel.slideRange;
		}
		
		return Math.min(Math.max(top, collapsedTop), expandedTop);
	}
}
