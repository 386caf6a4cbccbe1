/*
 * Abstract source of albums and media items for the gallery; the create factory always builds the
 * MediaStore-backed subclass.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public abstract class GalleryDataSource {

	static int pageSize = 50;
	
	public static GalleryDataSource create(Context context) {
		return new MediaStoreGalleryDataSource(context);
	}
	
	public abstract MediaItem getCurrentItem();
	
	public abstract void removeAt(int indexToRemove);
	
	public abstract void removeById(long id);
	
	public abstract void addImage(Bitmap bitmap, long rowId);
	
	public abstract AlbumBase getAlbum();
	
	public abstract void selectAlbum(int position);
	
	public abstract List<AlbumBase> getAlbums();
	
	public abstract void reload();
}
