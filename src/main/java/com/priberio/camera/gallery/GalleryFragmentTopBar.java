/*
 * Top bar that combines the album spinner with the display-mode chooser and relays both to a
 * single GalleryFilterListener. It acts as the chooser's ViewStateCallback, turning each mode
 * click into setMediaFilter, and as the spinner's selection listener, passing the chosen position
 * on. setModeListener should be called before user input: without it, mode clicks return false and
 * spinner selections are dropped.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.priberio.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragmentTopBar extends RelativeLayout implements AdapterView.OnItemSelectedListener, ViewStateCallback {
	private List<AlbumBase> items;	
	private GalleryDisplayModesChooser modesChooser;
	private GallerySpinner spinner;
	private GalleryFilterListener modeListener;	
	private Context context;
	
	public GalleryFragmentTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GalleryFragmentTopBar(Context context) {
		super(context);
		init(context);		
	}

	public GalleryFragmentTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.camera_gallery_fragment_top_bar, this);
		items = new ArrayList<AlbumBase>();
		modesChooser = (GalleryDisplayModesChooser)findViewById(R.id.gallery_display_modes_chooser);
		modesChooser.setModeListener(this);
		spinner = (GallerySpinner)findViewById(R.id.gallery_fragment_spinner);
		spinner.setOnItemSelectedListener(this);
	}	
	
	public final void setModeListener(GalleryFilterListener modeListener) {
		this.modeListener = modeListener;
	}

	/**
	 * Items are copied into the bar's own list, so later changes to the caller's list do not
	 * affect it. The spinner gets a separate copy, and the selection listener is registered again
	 * after the albums are replaced.
	 */
	public final void setItems(List<AlbumBase> items) {
		this.items.clear();
		this.items.addAll(items);
		spinner.setAlbums(new ArrayList<Album>(items));
		spinner.setOnItemSelectedListener(this);
	}
	
	public final void selectPosition(int position) {
		spinner.selectAlbum(position);
	}

	@Override
	public final boolean selectImageAndVideo() {
		// Returning true tells the chooser to move its highlight; false keeps the highlight on the
		// previous mode.
		if(modeListener != null) {
			modeListener.setMediaFilter(MediaFilter.IMAGE_AND_VIDEO);
			return true;
		}
		return false;
	}

	@Override
	public final boolean selectImages() {
		if(modeListener != null) {
			modeListener.setMediaFilter(MediaFilter.IMAGE);
			return true;
		}
		return false;
	}

	@Override
	public final boolean selectVideos() {
		if(modeListener != null) {
			modeListener.setMediaFilter(MediaFilter.VIDEO);
			return true;
		}
		return false;
	}	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner position is passed on unchanged as the argument of removeItem.
		if(modeListener != null) {
			modeListener.removeItem(position);
		}		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing		
	}

	public final void resetSpinner() {
		spinner.collapse();		
	}

	public final void setDisplayMode(MediaFilter displayMode) {
		modesChooser.showMode(displayMode);
	}

	public final void setModesClickable(boolean clickable) {
		modesChooser.setClickable(clickable);
	}
}
