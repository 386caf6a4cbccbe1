package com.priberio.darkroom;

import com.priberio.ui.SafeRunnable;

/**
 * Re-renders the selected output texture. The second argument is true exactly when an adjust
 * filter exists.
 */
final class DarkroomView$4 extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        view.render(true, (view.adjustFilter != null), view.selectOutputTexture());
    }
    
    DarkroomView$4(final DarkroomView paramDarkroomView) {
        super();
        this.view = paramDarkroomView;
    }
    
    private final DarkroomView view;
}
