package com.priberio.camera.gallery;

/**
 * GalleryFragment resolves the position under its current filter and passes the item to its host.
 */
public interface GalleryItemListener {
	
	/**
	 * Notifies any listener that an item has been selected for display
	 * @param selectedPosition
	 * the zero based index of the item in the source underlying the gallery
	 */
	void notifyItemSelected(int selectedPosition);

}
