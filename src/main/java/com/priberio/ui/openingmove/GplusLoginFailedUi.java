/*
 * Runs on the UI thread for a GplusLoginListener. It hides progress on the hosting RootTabActivity
 * without checking isConnecting, unlike GplusFailedUi, and then shows the Google+ auth-failure
 * toast.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class GplusLoginFailedUi extends SafeRunnable {

    final GplusLoginListener listener;

    GplusLoginFailedUi(GplusLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        ((RootTabActivity) listener.clickListener.fragment.getActivity()).hideProgress();
        Navigation.showToastResource(listener.clickListener.fragment.getActivity(),
                R.string.gplus_failed_auth_toast_text, Toast.LENGTH_LONG);
    }

}
