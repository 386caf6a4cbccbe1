package com.priberio.ui.expandablelistview;

/**
 * Hears the height an ExpandingLayout took.
 */
public interface HeightController {
	void onHeightChanged(int height);
}
