/*
 * Back-navigable top bar that only supplies the blocked users title resource; everything else
 * comes from the superclass.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

public final class TopBarBlockedUsersScreen extends DefaultBackableTopBar {

    public TopBarBlockedUsersScreen(final Context context) {
        super(context);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.top_bar_blocked_users;
    }

}
