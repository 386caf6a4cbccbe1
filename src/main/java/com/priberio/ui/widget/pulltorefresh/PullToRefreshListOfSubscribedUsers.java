package com.priberio.ui.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.Callback;
import com.priberio.ui.listviewadapters.BaseCustomAdapter;
import com.priberio.ui.listviewadapters.SubscribedUsersAdapter;

/**
 * Users list backed by a SubscribedUsersAdapter. Its page callback only adds users, and it never
 * shows the empty or retry states or stops load-more as the parent callback does.
 */
public class PullToRefreshListOfSubscribedUsers extends PullToRefreshListOfUsers {

    public PullToRefreshListOfSubscribedUsers(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast requires the hosting context to be a FragmentActivity.
     */
    private SubscribedUsersAdapter createSubscribedAdapter() {
        return new SubscribedUsersAdapter((FragmentActivity) getContext());
    }

    @Override
    protected final BaseAdapter isReadyForPull() {
        return createSubscribedAdapter();
    }

    @Override
    protected final Callback<UserPageResponse> createLoadCallback(final boolean refresh) {
        // Each load gets its own callback, which carries this load's refresh flag.
        return new PullToRefreshListOfSubscribedUsers$1(this, refresh);
    }

    @Override
    protected final BaseCustomAdapter setupAdapter() {
        return createSubscribedAdapter();
    }
}
