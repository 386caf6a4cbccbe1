/*
 * Feeds the gallery grid from its owning fragment. The item count comes from the fragment's
 * current album under its media filter. Each cell is a recycled or new GalleryGridItem, bound to
 * the item the fragment resolves for that position. The adapter keeps no state of its own beyond
 * the fragment reference.
 */
package com.priberio.camera.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class GalleryAdapter extends BaseAdapter {

	final GalleryFragment fragment;
	
    public GalleryAdapter(GalleryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final int getCount() {
		// With no album selected the grid is empty, whatever the filter.
		if (fragment.viewModel.getAlbum() != null) {
			if (fragment.mediaFilter == MediaFilter.IMAGE_AND_VIDEO) {
				return fragment.viewModel.getAlbum().getAllMediaCount();
			}
			else if (fragment.mediaFilter == MediaFilter.IMAGE) {
				return fragment.viewModel.getAlbum().getAllImagesCount();
			}
			else if (fragment.mediaFilter == MediaFilter.VIDEO) {
				return fragment.viewModel.getAlbum().getAllVideosCount();
			}
		}
		return 0;
	}
	
	@Override
	public final Object getItem(int position) {
		// Items are identified only by position; getView looks up the actual media through the
		// fragment.
		return position;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GalleryGridItem currentView = null;
		
		if (convertView == null) {
			currentView = new GalleryGridItem(fragment.context);
		}
		else {
			currentView = (GalleryGridItem) convertView;
		}
		
		MediaItem item = fragment.getMediaItem(position);
		
		if (item != null) {
			currentView.bindItem(item, fragment.thumbnailLoader);
			// Cells show the selected state exactly while the fragment is in video capture mode.
			currentView.setSelectedState(fragment.captureMode == CaptureMode.VIDEO_CAPTURE_MODE);
		}
		
		return currentView;
	}
	
}
