/*
 * Posted job that hides the progress overlay; it does nothing else.
 */
package com.priberio.darkroom;

import com.priberio.ui.SafeRunnable;

final class DarkroomView$3$1$1 extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        ProgressHelper.hideOverlay();
    }

    DarkroomView$3$1$1(final DarkroomView$3$1 paramDarkroomView$3$1) {
        super();
        this.parent = paramDarkroomView$3$1;
    }
    
    private final DarkroomView$3$1 parent;
}
