package com.priberio.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.util2.FormatUtils;
import com.priberio.widget.PriberioTextView;

/**
 * Represents a single image in the gallery
 */
public class GalleryGridItem extends RelativeLayout {
	private ImageView imageView;
	private PriberioTextView videoTimeText;
	private View blackOverlay;
	private ImageView stopImageView;
	
	public GalleryGridItem(Context context) {
		super(context);
		init(context);
	}
	
	public GalleryGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GalleryGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {		
		LayoutInflater.from(context).inflate(R.layout.camera_gallery_media_item, this);
		imageView = (ImageView)findViewById(R.id.media_item_image_view);
		videoTimeText = (PriberioTextView)findViewById(R.id.video_indication_time_text);
		stopImageView = (ImageView)findViewById(R.id.gallery_media_item_stop_image_view);
		blackOverlay = findViewById(R.id.gallery_media_item_black_overlay);
		setBackgroundColor(getContext().getResources().getColor(R.color.gray));
	}

	/**
	 * Set the view in a Selected or Default state.
	 * @param selected whether the view is selected
	 */
	public final void setSelectedState(boolean selected) {
		// A selected item sets the overlay's selected state and disables the item itself.
		// Deselecting reverses both.
		blackOverlay.setSelected(selected);
		setEnabled(!selected);
	}

	@Override
	public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		// The width spec is passed for the height as well, so every cell is measured square.
		// GalleryGridView.onTap relies on row height equalling column width.
		super.onMeasure(wMeasureSpec, wMeasureSpec);
	}

	public final void setDuration(Context context, long durationMilliseconds) {		
		// Without a context nothing is formatted, and the previous text stays.
		if (context != null) {
			// Negative durations are shown as zero.
			if (durationMilliseconds <= 0) {
				durationMilliseconds = 0;
			}
			
			videoTimeText.setText(FormatUtils.formatDuration(context, durationMilliseconds));
		}
	}
	
	public final ImageView getImageView() {
		return imageView;
	}

	/**
	 * Set the data of this view with a MediaItem from the Gallery.
	 * @param mediaItem - The MediaItem for the ImageView.
	 * @param imageLoader - Optional parameter used to load the MediaItem thumbnail.
	 * 						null will disable thumbnail loading.
	 */
	public final void bindItem(MediaItem mediaItem, ImageLoader imageLoader) {
		// A null item leaves the view showing whatever was bound to it before.
		if (mediaItem != null) {
			boolean mediaTypeImage = mediaItem.isImage();
			// The duration text is hidden for images and shown for everything else.
			videoTimeText.setVisibility(mediaTypeImage ? View.GONE : VISIBLE);
			if (mediaItem.isVideo())
			{
				long seconds = mediaItem.getRowId();
				seconds = Math.max(1, seconds);
				setDuration(getContext(), seconds);	
			}

			// don't show a cached image in the image view
			imageView.setImageBitmap(null);
			
			imageView.setRotation(mediaItem.getPosition());
			
			if (imageLoader != null) {
				// Hidden while the loader works. Only the branch below makes it visible in this
				// method.
				imageView.setVisibility(View.INVISIBLE);
				imageLoader.loadImage(mediaItem, false, imageView);
			} else {
				// Without a loader, the thumbnail is loaded within this call, on the calling
				// thread.
				Bitmap bmp = mediaItem.loadThumbnail(getContext());
				imageView.setImageBitmap(bmp);
				imageView.setVisibility(View.VISIBLE);
			}
		}		
	}
}
