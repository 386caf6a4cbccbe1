/*
 * The three resting states that PanelDragCallback assigns to a panel.
 */
package com.priberio.ui.widget;

enum PanelState {
    EXPANDED, COLLAPSED, ANCHORED;
}
