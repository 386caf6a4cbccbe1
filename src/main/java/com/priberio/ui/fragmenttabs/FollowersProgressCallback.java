/*
 * Hides the progress_bar found in the fragment's rootView when the followers list reports its
 * progress hidden; rootView must be set by then.
 */
package com.priberio.ui.fragmenttabs;

import android.view.View;

import com.priberio.R;

final class FollowersProgressCallback implements ProgressHideCallback
{
    final FollowersTabFragment fragment;

    FollowersProgressCallback(FollowersTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressHidden()
    {
        fragment.rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
}
