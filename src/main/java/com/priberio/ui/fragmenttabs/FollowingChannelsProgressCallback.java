package com.priberio.ui.fragmenttabs;

import android.view.View;

import com.priberio.R;

/**
 * Hides the channels page progress bar; channelsContainer is set in getPageViews.
 */
final class FollowingChannelsProgressCallback implements ProgressHideCallback
{
    final FollowingTabFragment fragment;

    FollowingChannelsProgressCallback(FollowingTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressHidden()
    {
        fragment.channelsContainer.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
}
