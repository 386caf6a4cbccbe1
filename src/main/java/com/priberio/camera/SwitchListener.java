package com.priberio.camera;

/**
 * Told the new mode of the photo/video switcher (true for photo); may veto the switch.
 */
public interface SwitchListener {
    boolean allowSwitch(boolean photoMode);
}
