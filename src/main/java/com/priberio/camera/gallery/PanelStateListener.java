/*
 * Callbacks for slide progress and for reaching the collapsed or expanded state.
 */
package com.priberio.camera.gallery;

public interface PanelStateListener {
	void onPanelSlide(float slideOffset);
	void onPanelCollapsed();
	void onPanelExpanded();
}
