package com.priberio.darkroom;

/**
 * Lists five toolbar tabs; the constants carry no data or behaviour.
 */
public enum ToolbarTab {
    ENHANCMENT,
    TILT_SHIFT,
    FILTERS,
    FRAMES,
    CROP
}
