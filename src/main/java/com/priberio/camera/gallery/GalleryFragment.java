/*
 * Shows the device's media as a four-column grid inside a sliding-up panel, with a top bar that
 * lists albums and fades in as the panel opens. The fragment owns the data source, filter and
 * capture mode, and the adapter reads them back directly to count and bind cells. Because of that,
 * every change to them is followed by notifyDataSetChanged and an alert-text update. A host drives
 * it through the controller methods for capture, deletion and mode changes, and hears back about
 * panel state and selected items. Data is built with the view and reloaded on every later start.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.app.PriberioFragment;
import com.priberio.widget.PriberioTextView;

import java.util.List;

public final class GalleryFragment extends PriberioFragment implements GalleryController, GalleryFilterListener, GalleryItemListener {
	
	
	private RelativeLayout rootView;
	GalleryFragmentTopBar topBar;
	private GallerySlidingUpPanelLayout slidingPanel;
	GalleryGridView gridView;
	private GalleryAdapter adapter;
	Context context;
	
	MediaFilter mediaFilter = MediaFilter.IMAGE_AND_VIDEO;
	CaptureMode captureMode = CaptureMode.NORMAL_MODE;
	
	/**
	 * False until the first onStart finishes, so the first start skips the reload that
	 * onCreateView has just made unnecessary.
	 */
	private boolean hasStarted;
	GalleryListener host;
	/**
	 * Created lazily by initViewModel, either while building the view or earlier through
	 * getLatestItem.
	 */
	GalleryDataSource viewModel;
	
	ImageLoader thumbnailLoader;
	
	/**
	 * Set whenever refreshFirstItem runs; the top bar's album list is refreshed, and the flag
	 * cleared, the next time the bar becomes visible.
	 */
	boolean pendingReload = false;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		context = getActivity();
		
		// create thumb cache
		thumbnailLoader = new ActivityImageLoader(getActivity());
		
		// build root view
		rootView = (RelativeLayout) inflater.inflate(R.layout.camera_gallery_fragment, null);
		
		// init view model
		initViewModel(context);
		
		// find top bar
		topBar = (GalleryFragmentTopBar) rootView.findViewById(R.id.gallery_fragment_top_bar);
		topBar.setModeListener(this);
		
		// hide until the panel slides up
		topBar.setVisibility(View.INVISIBLE);

		// fill with albums
		topBar.setItems(viewModel.getAlbums());
		
		// find sliding panel
		slidingPanel = (GallerySlidingUpPanelLayout) rootView.findViewById(R.id.gallery_sliding_drawer);
        // Without a host the panel keeps the height its layout defines.
        if (host != null) {
        	slidingPanel.setPanelHeight(host.getGalleryHeight());
        }
        
        // the panel has to start under the topbar
        int extraTopSpace = (int) getResources().getDimension(R.dimen.gallery_top_bar_height);
        // Top padding equal to the bar's height keeps the expanded panel's content below the top
        // bar.
        slidingPanel.setPadding(0, extraTopSpace, 0, 0);
        
		// create adapter
        adapter = new GalleryAdapter(this);
        
		// find grid and feed it
        gridView = (GalleryGridView) rootView.findViewById(R.id.gallery_grid_view);
        gridView.setAdapter(adapter);
        gridView.setSelectionListener(this);
        gridView.setSlidingPanel(slidingPanel);
        // Four columns; getFirstItemBounds assumes the same count when estimating a cell's size.
        gridView.setNumColumns(4);
        
        // disable grid view by default
        gridView.setEnabled(false);
		
		// offset the alert text by half the host's panel height
		PriberioTextView noItemsAlert = (PriberioTextView) rootView.findViewById(R.id.gallery_grid_alert_text);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noItemsAlert.getLayoutParams();
		// Half the host's gallery height becomes the top margin, so a height of 400 pixels gives a
		// 200 pixel margin; without a host the margin is zero.
		layoutParams.setMargins(0, (host != null ? host.getGalleryHeight() : 0) / 2, 0, 0);
		noItemsAlert.setLayoutParams(layoutParams);
		
		updateAlertText();
		
		// listen to panel state
		slidingPanel.setPanelSlideListener(new PanelStateListener() {

			@Override
			public void onPanelSlide(float percent) {
				if (percent < .5f) {
					// Below the halfway point opacity rises linearly: percent 0 gives alpha 1 and
					// 0.25 gives 0.5. From 0.5 upward the bar is hidden and its spinner reset.
					float alpha = (.5f - percent) * 2f;
					topBar.setAlpha(alpha);
					if (topBar.getVisibility() != View.VISIBLE) {
						topBar.setVisibility(View.VISIBLE);
						// The deferred album-list refresh happens here, when the bar first becomes
						// visible after a change.
						if (pendingReload) {
							pendingReload = false;
							topBar.setItems(viewModel.getAlbums());
						}
					}
				}
				else {
					if (topBar.getVisibility() == View.VISIBLE) {
						topBar.resetSpinner();
						topBar.setVisibility(View.INVISIBLE);
					}
				}
			}
        			
			@Override
			public void onPanelExpanded() {
				if (host != null) {
					host.onPanelStateChanged(true);
				}
				if (gridView != null) {
					// The grid only accepts touches while the panel is fully expanded, and is
					// disabled again on collapse.
					gridView.setEnabled(true);
				}
			}
			
			@Override
			public void onPanelCollapsed() {
				if (host != null) {
					host.onPanelStateChanged(false);
				}
				if (gridView != null) {
					gridView.setEnabled(false);
				}
			}
		});
		
		
		// preload the first thumbnails
		if (viewModel.getAlbum() != null) {
			// Warms the thumbnail cache with up to eight items, stopping early if the album holds
			// fewer media.
			for (int i = 0; i < 8; i++) {
				if (i >= viewModel.getAlbum().getAllMediaCount()) {
					break;
				}
				MediaItem specificItem = getMediaItem(i);
				if (specificItem != null) {
					thumbnailLoader.loadImage(specificItem, true, null);
				}
			}
		}
		
		return rootView;
	}
	
	
	private void initViewModel(Context context) {
		// Locking on the fragment lets getLatestItem and onCreateView both try to create the data
		// source while only one instance is made.
		synchronized (this) {
			if (viewModel == null) {
				viewModel = GalleryDataSource.create(context);
			}
		}
	}
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final ViewGroup getSlidingPanel() {
		return slidingPanel;
	}
	
	@Override
	public final void onPause() {
		super.onPause();
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		
		// if the media may have changed then reload
		if (hasStarted) {
			// resume image loading
			if (thumbnailLoader != null) {
				// Later starts resume thumbnail loading, reload the data and album list, reselect
				// the current album in the top bar and refresh the alert.
				thumbnailLoader.resume();
			}
			// reload the data
			viewModel.reload();
			// inform the grid that the data has changed
			adapter.notifyDataSetChanged();
			// reload the list of albums
			List<AlbumBase> albums = viewModel.getAlbums();
			topBar.setItems(albums);
			if (!albums.isEmpty() && viewModel.getAlbum() != null) {
				// The current album's position is found by list equality and passed to the top
				// bar.
				int indexOf = albums.indexOf(viewModel.getAlbum());
				topBar.selectPosition(indexOf);
			}
			updateAlertText();
		}
		
		// if the panel was open
		// then mimic the panel's "expanded" behaviour
		if (slidingPanel.isExpanded()) {
			// An already expanded panel gets the same bar visibility and grid enabling that its
			// expanded callback applies.
			topBar.setVisibility(View.VISIBLE);
			gridView.setEnabled(true);
		}
		
		hasStarted = true;
	}
	
	@Override
	public final void onStop() {
		super.onStop();
	}
	
	
	private void updateAlertText() {
		PriberioTextView noItemsAlert = (PriberioTextView) rootView.findViewById(R.id.gallery_grid_alert_text);
		// The message matches the active filter; it is shown only when the adapter reports no
		// items and hidden otherwise.
		if (adapter.getCount() == 0) {
			
			if (mediaFilter == MediaFilter.IMAGE) {
				noItemsAlert.setText(context.getResources().getString(R.string.gallery_no_available_images_alert_text));
			}
			else if (mediaFilter == MediaFilter.VIDEO) {
				noItemsAlert.setText(context.getResources().getString(R.string.gallery_no_available_videos_alert_text));
			}
			else if (mediaFilter == MediaFilter.IMAGE_AND_VIDEO) {
				noItemsAlert.setText(context.getResources().getString(R.string.gallery_no_available_images_and_videos_alert_text));
			}
			
			noItemsAlert.setVisibility(View.VISIBLE);
		}
		else {
			noItemsAlert.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onLowMemory() {
		super.onLowMemory();
		// try to survive the low memory state
		thumbnailLoader.clear();
		thumbnailLoader.resume();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Dereferences the current album without a null check; the preload loop and refreshFirstItem
	 * test for it first. Positions count within the filtered set, so position 0 under IMAGE is the
	 * first image rather than the first item.
	 */
	final MediaItem getMediaItem(int position) {
		MediaItem item = null;
		if (mediaFilter == MediaFilter.IMAGE_AND_VIDEO) {
			item = viewModel.getAlbum().getItem(position);
		}
		else if (mediaFilter == MediaFilter.IMAGE){
			item = viewModel.getAlbum().getItemOfType(position, MediaType.IMAGE);
		}
		else if (mediaFilter == MediaFilter.VIDEO) {
			item = viewModel.getAlbum().getItemOfType(position, MediaType.VIDEO);
		}
		return item;
	}
	
	
	///////////////////////// GalleryController implementation /////////////////////////////////////
	
	@Override
	public final void setHost(GalleryListener host) {
		this.host = host;
	}
	
	
	@Override
	public final boolean isPanelOpen() {
		// False before the view has been created.
		return slidingPanel != null && slidingPanel.isExpanded();
	}
	
	@Override
	public final void resetPanel() {
    	// force panel to close
    	// if not already closed
    	gridView.scrollToTopWhenIdle();
    	slidingPanel.collapsePanel();
	}
	
	@Override
	public final boolean setMediaFilter(MediaFilter newMediaFilter) {
		// An unchanged filter triggers no refresh, and the call reports success in both cases.
		if (newMediaFilter != mediaFilter) {
			applyFilter(newMediaFilter);
		}
		return true;
	}
	
    private void applyFilter(MediaFilter newFilter) {
		mediaFilter = newFilter;
		// The adapter is refreshed first so that updateAlertText counts items under the new
		// filter.
		adapter.notifyDataSetChanged();
        updateAlertText();
        topBar.setDisplayMode(mediaFilter);
	}
	
	@Override
	public final void removeItem(int itemPosition) {
		// Removes by grid position, refreshes the count and alert, and scrolls back to the first
		// cell.
		viewModel.removeAt(itemPosition);
		adapter.notifyDataSetChanged();
		updateAlertText();
		gridView.setSelection(0);
	}
	
	@Override
	public final void onMediaDeleted(int newSelectedAlbum) {
		// refresh data model and adapter
		viewModel.selectAlbum(newSelectedAlbum);
		// After a deletion a video-only view is widened to all media.
		if (mediaFilter == MediaFilter.VIDEO) {
			applyFilter(MediaFilter.IMAGE_AND_VIDEO);
		}
		refreshFirstItem();
	}

	@Override
	public final void onImageCaptured(Bitmap bitmap, long imageRowId) {
		// insert item
		viewModel.addImage(bitmap, imageRowId);

		refreshFirstItem();
	}

	@Override
	public final void onMediaAdded(long insertedMediaId) {
		// Passes the inserted id to removeById, and widens an image-only view to all media before
		// refreshing.
		viewModel.removeById(insertedMediaId);
		if (mediaFilter == MediaFilter.IMAGE) {
			applyFilter(MediaFilter.IMAGE_AND_VIDEO);
		}
		refreshFirstItem();
	}

	private void refreshFirstItem() {
		// Marks the top bar's album list for refresh and reloads only the first cell's thumbnail,
		// which is position 0 under the current filter.
		pendingReload = true;
		// refresh first item thumb
		MediaItem firstItem = viewModel.getAlbum() != null ? getMediaItem(0) : null;
		if (firstItem != null) {
			thumbnailLoader.loadImage(firstItem, true, null);
		}
		
		adapter.notifyDataSetChanged();
		updateAlertText();
	}
	
	@Override
	public final void setCaptureMode(CaptureMode captureMode) {
		if (this.captureMode != captureMode) {
			// keep track of state
			this.captureMode = captureMode;
			// Normal and video modes both reset to all media and unlock the top bar's modes, and
			// video mode also stops the panel from sliding. Live cover limits the grid to images,
			// keeps sliding on and locks the modes. Any other mode is only recorded.
			if (captureMode == CaptureMode.VIDEO_CAPTURE_MODE || captureMode == CaptureMode.NORMAL_MODE) {
				slidingPanel.setSlidingEnabled(captureMode != CaptureMode.VIDEO_CAPTURE_MODE ? true : false);
				applyFilter(MediaFilter.IMAGE_AND_VIDEO);
				topBar.setModesClickable(true);
			} else if (captureMode == CaptureMode.LIVE_COVER_CAPTURE_MODE) {
				applyFilter(MediaFilter.IMAGE);
				slidingPanel.setSlidingEnabled(true);
				topBar.setModesClickable(false);
			}
		}
	}
	
	@Override
	public final MediaItem getLatestItem(Context context) {
		if (viewModel == null) {
			// Lets the host ask for the latest item before the view exists, creating the data
			// source with the caller's context.
			initViewModel(context);
		}
		return viewModel.getCurrentItem();
	}
	
	@Override
	public final void setPanelHeight(int height) {
		if (slidingPanel != null) {
			slidingPanel.setPanelHeight(height);
		}
	}

	@Override
	public final Rect getFirstItemBounds() {
		// Uses the first visible child's screen rectangle when one exists. Otherwise it returns a
		// square one quarter of the grid's width at the grid's top-left, for example 270 by 270
		// for a grid 1080 pixels wide.
		View child = gridView.getChildAt(0);
		Rect result = new Rect();
		if (child != null) {
			int[] loc = new int[2];
			child.getLocationOnScreen(loc);
			result.left = loc[0];
			result.top = loc[1];
			result.right = result.left + child.getWidth();
			result.bottom = result.top + child.getHeight();
		}
		else {
			// return some probable location
			int[] loc = new int[2];
			gridView.getLocationOnScreen(loc);
			result.left = loc[0];
			result.top = loc[1];
			result.right = result.left + (gridView.getWidth() / 4);
			result.bottom = result.top + (gridView.getWidth() / 4);
		}
		
		return result;
	}
	
	
	@Override
	public final void notifyItemSelected(int position) {
		// Selections are ignored with no host, in video capture mode, or with no album; the item
		// is resolved the same way as in getMediaItem.
		if (host != null && captureMode != CaptureMode.VIDEO_CAPTURE_MODE && viewModel.getAlbum() != null) {
			MediaItem item = null;
			
			if (mediaFilter == MediaFilter.IMAGE_AND_VIDEO) {
				item = viewModel.getAlbum().getItem(position);
			}
			else if (mediaFilter == MediaFilter.IMAGE){
				item = viewModel.getAlbum().getItemOfType(position, MediaType.IMAGE);
			}
			else if (mediaFilter == MediaFilter.VIDEO) {
				item = viewModel.getAlbum().getItemOfType(position, MediaType.VIDEO);
			}
			
			// notify the host that item has changed
			host.onGalleryItemSelected(item);
		}
	}
	

	@Override
	public final boolean canDragPanel() {
		// Dragging is allowed only when the panel exists, is not expanded and is not mid-slide.
		return slidingPanel != null && !slidingPanel.isExpanded() && !slidingPanel.isSliding();
	}
}
