/*
 * Enumerates four sub-tool layout kinds; the constants carry no behaviour.
 */
package com.priberio.darkroom;

enum SubToolsLayout {
    NONE,
    THREE_BTNS,
    FILTERS_SCROLLER,
    FRAMES_CHOSER
}
