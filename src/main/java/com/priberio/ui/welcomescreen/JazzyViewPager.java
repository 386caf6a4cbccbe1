/*
 * Scales pages while the user drags between them. Only views registered through setViewForPosition
 * are scaled; onPageScrolled keeps the drag direction and the page the drag started from, and zoom
 * scales a page about its centre.
 */
package com.priberio.ui.welcomescreen;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that animates its pages while they scroll, in the chosen PageTransitionStyle. The
 * zoom styles scale the two pages in view; the other styles scroll plainly.
 */
public class JazzyViewPager extends ViewPager {

    /**
     * Colour of the outline that OutlineContainer draws around a page.
     */
    public static int outlineColor = Color.WHITE;

    private static final float ZOOM_MAX = 0.5f;

    private PageTransitionStyle transitionStyle = PageTransitionStyle.Standard;
    /**
     * A position with no registered view yields null, which zoom skips.
     */
    private final HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
    private PageScrollState state = PageScrollState.IDLE;
    private int oldPage;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setTransitionStyle(PageTransitionStyle style) {
        transitionStyle = style;
    }

    public final void setViewForPosition(View view, int position) {
        pageViews.put(position, view);
    }

    public final View getViewForPosition(int position) {
        return pageViews.get(position);
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A drag begins when the pager leaves rest; if the reported position equals the current
        // item, the page to its right is coming in.
        if (state == PageScrollState.IDLE && positionOffset > 0) {
            oldPage = getCurrentItem();
            state = position == oldPage ? PageScrollState.GOING_RIGHT : PageScrollState.GOING_LEFT;
        }
        boolean goingRight = position == oldPage;
        // The direction flips when the drag crosses back past the page it started from.
        if (state == PageScrollState.GOING_RIGHT && !goingRight) {
            state = PageScrollState.GOING_LEFT;
        } else if (state == PageScrollState.GOING_LEFT && goingRight) {
            state = PageScrollState.GOING_RIGHT;
        }
        // Offsets within 0.0001 of a page edge count as resting on it.
        float offset = Math.abs(positionOffset) < 0.0001f ? 0 : positionOffset;

        if (transitionStyle == PageTransitionStyle.ZoomIn || transitionStyle == PageTransitionStyle.ZoomOut) {
            boolean in = transitionStyle == PageTransitionStyle.ZoomIn;
            if (state != PageScrollState.IDLE) {
                // Example at offset 0.25: ZoomIn scales the left page to 0.5 + 0.5 × 0.75 = 0.875
                // and the right one to 0.5 + 0.5 × 0.25 = 0.625; ZoomOut gives 1.125 and 1.375.
                zoom(getViewForPosition(position), in ? ZOOM_MAX + (1 - ZOOM_MAX) * (1 - offset) : 1 + ZOOM_MAX - ZOOM_MAX * (1 - offset));
                zoom(getViewForPosition(position + 1), in ? ZOOM_MAX + (1 - ZOOM_MAX) * offset : 1 + ZOOM_MAX - ZOOM_MAX * offset);
            }
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // At rest the state resets, so the next movement starts a new drag, and the settled page
        // goes back to scale 1.
        if (offset == 0) {
            state = PageScrollState.IDLE;
            zoom(getViewForPosition(position), 1f);
        }
    }

    private static void zoom(View page, float scale) {
        if (page != null) {
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
