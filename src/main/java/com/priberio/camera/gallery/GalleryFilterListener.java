package com.priberio.camera.gallery;

/**
 * GalleryFragment implements this, and its setMediaFilter always returns true.
 */
public interface GalleryFilterListener {
	
	/**
	 * Sets the gallery's filter
	 * @return 
	 * true if the filter has been adopted
	 * false otherwise
	 * (ie. current view cannot handle filter) 
	 */
	boolean setMediaFilter(MediaFilter newMediaFilter);
	
	/**
	 * Removes the specified item from the gallery panel
	 */
	void removeItem(int itemPosition);
}
