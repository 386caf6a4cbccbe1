/*
 * Re-runs the current enhancement with the spinner shown until it is done, or just renders when no
 * mode is set.
 */
package com.priberio.darkroom;

import com.priberio.ui.SafeRunnable;

final class DarkroomView$5 extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        if (view.mode != null) {
            view.spinnerListener.showSpinner(true);
            view.enhance(view.mode, new DarkroomView$5$1(this));
        } else {
            // This path shows no spinner.
            view.renderPass(false, false, true);
        }
    }
    
    DarkroomView$5(final DarkroomView paramDarkroomView) {
        super();
        this.view = paramDarkroomView;
    }
    
    final DarkroomView view;
}
