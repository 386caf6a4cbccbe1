package com.priberio.darkroom;

import com.priberio.ui.SafeRunnable;

/**
 * Reapplies the filter. reset is always false and only keep varies.
 */
final class DarkroomView$7 extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        view.applyFilter(reset, keep);
    }
    
    DarkroomView$7(final DarkroomView paramDarkroomView, final boolean paramBoolean) {
        super();
        this.view = paramDarkroomView;
        this.reset = false;
        this.keep = paramBoolean;
    }
    
    private final DarkroomView view;
    private final boolean reset;
    private final boolean keep;
}
