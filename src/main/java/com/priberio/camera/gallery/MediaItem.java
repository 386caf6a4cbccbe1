/*
 * Describes one image or video by id, name, date and type. It orders items newest first. It
 * derives its content URI and a reduced-size thumbnail from the platform media store.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.priberio.log.ErrorLogger;

import java.util.Date;

public class MediaItem implements Comparable<Object> {
	private final String displayName;

	private final Date dateAdded;

	private final MediaType mediaType;

	public final long mediaId;

	/**
	 * Stays -1 until setRowId is called.
	 */
	private long rowId = -1;

	private int position;

	@Override
	// we sort descending
	public int compareTo(Object another) {
		return ((MediaItem) another).dateAdded.compareTo(dateAdded);
	}

	public MediaItem(String displayName, Date dateAdded, MediaType mediaType, long mediaId, int position) {
		this.displayName = displayName;
		this.dateAdded = dateAdded;
		this.mediaType = mediaType;
		this.mediaId = mediaId;
		this.position = position;
	}

	public final void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public final long getRowId() {
		return rowId;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final int getPosition() {
		return position;
	}

	public final MediaType getMediaType() {
		return mediaType;
	}

	public final boolean isVideo() {
		return mediaType == MediaType.VIDEO;
	}

	public final boolean isImage() {
		return mediaType == MediaType.IMAGE;
	}

	public final Uri getUri() {
		Uri baseUri;
		if (isImage()) {
			baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else {
			baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}
		// The id is appended as a decimal path segment, so image id 42 yields the external images
		// URI followed by /42; anything not an image uses the video URI.
		return Uri.withAppendedPath(baseUri, Integer.toString((int) mediaId));
	}
	
	public Bitmap loadThumbnail(Context context) {
		Bitmap thumb = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, a quarter of the pixels.
		options.inSampleSize = 2;
		
		// Returns null when context is null or the lookup throws; the error is logged rather than
		// rethrown.
		try {
			if (context != null) {
				if (mediaType == MediaType.IMAGE) {
					thumb = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), mediaId, MediaStore.Images.Thumbnails.MINI_KIND, options);
				}
				else {
					thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), mediaId, MediaStore.Video.Thumbnails.MINI_KIND, options);
				}
			}
		}
		catch (Exception ut) {
			ErrorLogger.logError("GalleryMediaItem", "Error loading image " + ut);
		}
		return thumb;
	}
	
}
