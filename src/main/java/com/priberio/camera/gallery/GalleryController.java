/*
 * Contract for the gallery's sliding panel: it reports panel state and bounds, reacts to media
 * added, deleted or captured, and talks back through the GalleryListener given to setHost.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;

public interface GalleryController
{

	ViewGroup getSlidingPanel();

	MediaItem getLatestItem(Context context);

	void onMediaDeleted(int selectedPosition);

	void onMediaAdded(long selectedId);

	void onImageCaptured(Bitmap bitmap, long afterDelayMs);

	void setCaptureMode(CaptureMode captureMode);

	void setHost(GalleryListener listener);

	void setPanelHeight(int heightPx);

	boolean isPanelOpen();

	boolean canDragPanel();

	void resetPanel();

	Rect getFirstItemBounds();

}
