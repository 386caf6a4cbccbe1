/*
 * Runs an enhancement with the given mode. When the enhancement reports done, the progress overlay
 * is hidden through DarkroomView$3$1.
 */
package com.priberio.darkroom;

import com.priberio.ui.SafeRunnable;

final class DarkroomView$3 extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        view.enhance(mode, new DarkroomView$3$1(this));
    }
    
    DarkroomView$3(final DarkroomView paramDarkroomView, final EnhanceMode paramEnhanceMode) {
        super();
        this.view = paramDarkroomView;
        this.mode = paramEnhanceMode;
    }
    
    final DarkroomView view;
    private final EnhanceMode mode;
}
