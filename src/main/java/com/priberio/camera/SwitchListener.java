package com.priberio.camera;

/**
 * May veto a switch of the photo/video switcher.
 */
public interface SwitchListener {
    boolean allowSwitch();
}
