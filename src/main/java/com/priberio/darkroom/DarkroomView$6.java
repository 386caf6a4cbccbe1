/*
 * Wraps a DoneCallback as a SafeRunnable so it can be posted or queued; running it calls onDone
 * and nothing more.
 */
package com.priberio.darkroom;

import com.priberio.ui.SafeRunnable;

final class DarkroomView$6 extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        callback.onDone();
    }
    
    DarkroomView$6(final DarkroomView paramDarkroomView, final DoneCallback paramDoneCallback) {
        super();
        this.view = paramDarkroomView;
        this.callback = paramDoneCallback;
    }
    
    private final DarkroomView view;
    private final DoneCallback callback;
}
