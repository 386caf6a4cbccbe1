package com.priberio.ui.fragmenttabs;

import android.view.View;

import com.priberio.R;

/**
 * Hides the users page progress bar; usersContainer is set in getPageViews.
 */
final class FollowingUsersProgressCallback implements ProgressHideCallback
{
    final FollowingTabFragment fragment;

    FollowingUsersProgressCallback(FollowingTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressHidden()
    {
        fragment.usersContainer.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
}
