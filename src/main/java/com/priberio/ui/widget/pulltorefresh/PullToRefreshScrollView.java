/*
 * Base for pull-to-refresh views whose content is a ScrollView inflated from a subclass layout. A
 * pull may start only when the scroll position equals the one recorded at inflation, and may
 * always end. Subclasses supply the layout and the refresh action.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

public abstract class PullToRefreshScrollView extends PullToRefreshBase {

    protected float scrollOffset;

    /**
     * The root of this layout must be a ScrollView, or the cast in createScrollView throws.
     */
    protected abstract int getLayoutResId();

    @Override
    protected final boolean isReadyForPullStart() {
        // The int scrollY is compared with the float offset recorded at inflation. With an offset
        // of 0, a pull can start only when the view is scrolled fully to the top.
        return ((ScrollView) this.contentView).getScrollY() == scrollOffset;
    }

    @Override
    protected final boolean isReadyForPullEnd() {
        return true;
    }

    protected abstract OnRefreshAction createRefreshAction();

    public PullToRefreshScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Set after the superclass constructor returns, so createRefreshAction must not depend on
        // subclass constructor state.
        setOnRefreshListener(createRefreshAction());
    }

    protected ScrollView createScrollView() {
        final ScrollView scrollView = (ScrollView) LayoutInflater.from(getContext()).inflate(getLayoutResId(), null);
        // This records the scroll position of the freshly inflated view, before it has been laid
        // out. isReadyForPullStart treats this position as the top.
        scrollOffset = scrollView.getScrollY();
        return scrollView;
    }

    @Override
    protected View createRefreshableView(final Context context, final AttributeSet attrs) {
        return createScrollView();
    }

}
