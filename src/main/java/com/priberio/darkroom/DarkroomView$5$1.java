/*
 * Completion callback that hides the spinner once the enhancement has finished.
 */
package com.priberio.darkroom;

final class DarkroomView$5$1 implements DoneCallback {
    
    @Override
    public final void onDone() {
        parent.view.spinnerListener.showSpinner(false);
    }

    DarkroomView$5$1(final DarkroomView$5 paramDarkroomView$5) {
        super();
        this.parent = paramDarkroomView$5;
    }
    
    private final DarkroomView$5 parent;
}
