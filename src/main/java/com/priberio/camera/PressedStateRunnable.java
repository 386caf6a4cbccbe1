/*
 * A posted task that reports a stored pressed state to the shutter button's press listener when it
 * runs from the view's message queue.
 */
package com.priberio.camera;

final class PressedStateRunnable implements Runnable {
    private final ShutterButton owner;
    private final boolean pressed;

    PressedStateRunnable(final ShutterButton owner, final boolean pressed) {
        this.owner = owner;
        this.pressed = pressed;
    }

    public final void run() {
        owner.notifyPressed(pressed);
    }
}
