package com.priberio.ui.widget.panandzoomimageview;

/**
 * How ImageViewTouchBase places a new image: NONE keeps its own pixel size, FIT_TO_SCREEN scales it
 * to fit the view.
 */
public enum ZoomMode {
	NONE, FIT_TO_SCREEN
}
