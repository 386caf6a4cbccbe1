/*
 * Twelve named page transition styles, declared with no attached behavior.
 */
package com.priberio.ui.welcomescreen;

public enum PageTransitionStyle {
	Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
}
