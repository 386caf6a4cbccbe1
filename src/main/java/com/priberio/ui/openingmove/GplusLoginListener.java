/*
 * Relays the Google+ sign-in outcome to the import-friends fragment, reached through the click
 * listener. Success starts the friend connect, failure posts a UI runnable, and cancel hides the
 * root activity's progress indicator.
 */
package com.priberio.ui.openingmove;

import com.priberio.socialnetwork.callbacks.GPlusAuthListener;
import com.priberio.ui.SocNetwksCompatScreen;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class GplusLoginListener extends GPlusAuthListener {
    final GplusClickListener clickListener;

    GplusLoginListener(GplusClickListener clickListener, SocNetwksCompatScreen socNetwksCompatScreen) {
        super(socNetwksCompatScreen, false);
        this.clickListener = clickListener;
    }

    @Override
    public final void onFailure() {
        // Failure handling goes through runOnUiThreadSafely, so its UI work runs on the UI thread
        // whichever thread reports the failure.
        clickListener.fragment.runOnUiThreadSafely(new GplusLoginFailedUi(this));
    }

    @Override
    public final void onSuccess() {
        clickListener.fragment.startGplusConnect();
    }

    @Override
    public final void onCancel() {
        ((RootTabActivity) clickListener.fragment.getActivity()).hideProgress();
    }
}
