/*
 * A repeating zoom step posted on the control's handler, where repeatState picks the action: 0
 * steps currentValue up by step, 1 steps it down, and 2 calls fireStep.
 */
package com.priberio.camera;

final class RepeatRunnable implements Runnable {
    private final ZoomControl owner;

    RepeatRunnable(final ZoomControl owner) {
        this.owner = owner;
    }

    public final void run() {
        int state = owner.repeatState;
        owner.repeatState = state;
        switch (state)
        {
            case 0:
                // Stepping up stops once the value equals maxValue, and stepping down stops once
                // it equals 0.
                if (owner.currentValue != owner.maxValue) {
                    owner.setValue(owner.currentValue + owner.step);
                }
            break;
            case 1:
                if (owner.currentValue != 0) {
                    owner.setValue(owner.currentValue - owner.step);
                }
            break;
            case 2:
                owner.fireStep();
                break;
        }

        // While repeating is false, the task reposts itself every 1000 / maxValue ms, e.g. 50 ms
        // for a maxValue of 20. A maxValue of 0 throws ArithmeticException here.
        if (!owner.repeating) {
            owner.handler.postDelayed(owner.repeater, 1000 / owner.maxValue);
        }
    }
}
