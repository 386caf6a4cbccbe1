/*
 * Hides the progress bar inside the given followers page layout once that page's list reports its
 * loading progress is hidden.
 */
package com.priberio.ui.fragmenttabs;

import android.view.View;
import android.widget.FrameLayout;

import com.priberio.R;

final class FollowersLayoutProgressCallback implements ProgressHideCallback
{
    final FollowersTabFragment fragment;
    final FrameLayout layout;

    FollowersLayoutProgressCallback(FollowersTabFragment fragment, FrameLayout layout)
    {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public final void onProgressHidden()
    {
        layout.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
}
