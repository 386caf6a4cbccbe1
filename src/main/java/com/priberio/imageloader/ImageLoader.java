package com.priberio.imageloader;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.priberio.ui.fragmenttabs.TabLifecycleListener;

/**
 * The older screens' image loader: shows a picture in the image view of id imageViewId inside a
 * wrapper view and hides the wrapper's progress bar (progressBarId, 0 for none) once it shows.
 * Fetching, caching and decoding are media.ImageLoader's, at the loader's resolution (see Utils).
 */
public abstract class ImageLoader {

	private final com.priberio.media.ImageLoader loader;

	private final int imageViewId;

	private final int progressBarId;

	/** Radius in pixels of the image's rounded corners; 0 keeps them square. */
	private final float cornerRadius;

	protected ImageLoader(Context context, int imageViewId, int progressBarId, int resolution, float cornerRadiusDp) {
		this.loader = new com.priberio.media.ImageLoader(context.getApplicationContext(), resolution);
		this.imageViewId = imageViewId;
		this.progressBarId = progressBarId;
		this.cornerRadius = cornerRadiusDp * context.getResources().getDisplayMetrics().density;
	}

	public void displayImage(String url, View wrapper) {
		displayImage(url, null, wrapper);
	}

	/**
	 * Shows the picture of url; the picture of thumbUrl (null for none) when that one can't be had.
	 */
	public void displayImage(String url, final String thumbUrl, final View wrapper) {
		final ImageView image = (ImageView) wrapper.findViewById(imageViewId);
		final View progress = progressBarId == 0 ? null : wrapper.findViewById(progressBarId);
		if (cornerRadius > 0) {
			image.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
				}
			});
			image.setClipToOutline(true);
		}
		loader.displayImage(url, image, new TabLifecycleListener() {
			@Override
			public void onShow() {
				// Not had: the thumbnail, else the progress bar stays.
				if (thumbUrl != null) {
					displayImage(thumbUrl, null, wrapper);
				}
			}

			@Override
			public void onHide() {
				image.setVisibility(View.VISIBLE);
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
			}
		});
	}

	/** Drops the pictures this loader keeps in memory. */
	public void recycle() {
		loader.getCache().clear();
	}
}
