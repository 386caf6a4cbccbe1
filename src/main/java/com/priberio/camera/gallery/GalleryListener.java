/*
 * Host callbacks for panel open state, item selection and gallery height.
 */
package com.priberio.camera.gallery;

public interface GalleryListener
{
	void onPanelStateChanged(boolean open);
	void onGalleryItemSelected(MediaItem item);
	int getGalleryHeight();
}
