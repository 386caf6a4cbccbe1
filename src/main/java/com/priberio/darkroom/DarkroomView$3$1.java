/*
 * Completion callback for an enhancement that posts the overlay hide to the view instead of hiding
 * it directly.
 */
package com.priberio.darkroom;

final class DarkroomView$3$1 implements DoneCallback {

    @Override
    public final void onDone() {
        parent.view.view.post(new DarkroomView$3$1$1(this));
    }
    
    DarkroomView$3$1(final DarkroomView$3 paramDarkroomView$3) {
        super();
        this.parent = paramDarkroomView$3;
    }
    
    private final DarkroomView$3 parent;
}
