/*
 * Base for the pull-to-refresh lists in this package. A pull may start only when the SmartListView
 * is at its top, and never from the end. Each constructor calls initAdapter right after the
 * superclass constructor. So createAdapter and createRefreshAction run before any subclass
 * constructor body, and must not depend on state that body sets.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.priberio.ui.widget.switchablefeed.SmartListView;

/**
 * Subclasses supply the adapter through createAdapter and the refresh action through
 * createRefreshAction.
 */
public abstract class PullToRefreshListView<T extends BaseAdapter> extends PullToRefreshBase<SmartListView> {

    @Override
    protected final boolean isReadyForPullStart() {
        return contentView.isAtTop();
    }

    @Override
    protected final boolean isReadyForPullEnd() {
        return false;
    }

    public PullToRefreshListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public PullToRefreshListView(final Context context) {
        super(context);
        initAdapter();
    }

    private void initAdapter() {
        // createAdapter runs before createRefreshAction, so a refresh action can rely on objects
        // that createAdapter created.
        contentView.setAdapter(createAdapter());
        setOnRefreshListener(createRefreshAction());
    }

    protected abstract T createAdapter();

    protected abstract OnRefreshAction createRefreshAction();
}
