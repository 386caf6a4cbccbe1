/*
 * When called, optionally hides the screen's progress, then hands the stored GPlusAuthListener
 * back to the screen and clears the screen's done callback.
 */
package com.priberio.socialnetwork.callbacks;

import com.priberio.ui.SocNetwksCompatScreen;

public final class ScreenDismissCallback implements DoneCallback {

    private SocNetwksCompatScreen screen;
    private GPlusAuthListener listener;
    boolean closeFirst;

    public ScreenDismissCallback(GPlusAuthListener listener, SocNetwksCompatScreen screen, boolean closeFirst) {
        this.screen = screen;
        this.listener = listener;
        this.closeFirst = closeFirst;
    }

    @Override
    public final void onDone() {
        // closeFirst decides whether progress is hidden before the listener is restored.
        if (closeFirst) {
            screen.hideProgress();
        }
        screen.setGPlusAuthListener(listener);
        screen.setDoneCallback(null);
    }
}
