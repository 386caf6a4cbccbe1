/*
 * Panel callback that says whether the panel may collapse or expand and receives taps.
 */
package com.priberio.camera.gallery;

public interface PanelTapCallback
{
	boolean isCollapsible();

	boolean isExpandable();

	void onTap(float rawX, float rawY);
}
