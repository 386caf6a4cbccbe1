/*
 * Resting positions of the gallery's sliding panel.
 */
package com.priberio.camera.gallery;

enum PanelState
{
	EXPANDED, COLLAPSED, ANCHORED
}
