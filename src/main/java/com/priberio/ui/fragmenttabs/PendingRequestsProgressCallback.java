/*
 * Hides the pending requests page's progress bar when its list reports loading done;
 * progressContainer must already be assigned, as it is on the own private profile.
 */
package com.priberio.ui.fragmenttabs;

import android.view.View;

import com.priberio.R;

final class PendingRequestsProgressCallback implements ProgressHideCallback
{
    final FollowersTabFragment fragment;

    PendingRequestsProgressCallback(FollowersTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressHidden()
    {
        fragment.progressContainer.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
}
