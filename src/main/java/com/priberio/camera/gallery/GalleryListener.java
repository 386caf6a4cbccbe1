package com.priberio.camera.gallery;

/**
 * Host callbacks: receive the chosen item and enable or disable the panel.
 */
public interface GalleryListener
{
	void setPanelEnabled(boolean enabled);
	void onMediaItemSelected(MediaItem item);
	int getItemCount();
}
