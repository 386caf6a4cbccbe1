/*
 * Declares what each album provides: a name, id and date, items by position overall or of one
 * media type, counts per type, and a test for the same album.
 */
package com.priberio.camera.gallery;

import java.util.Date;

/**
 * An album of the gallery: a named set of media.
 */
public abstract class AlbumBase implements Album {

    public abstract String getName();

    public abstract MediaItem getItem(int index);

    public abstract MediaItem getItemOfType(int index, MediaType mediaType);

    public abstract long getId();

    public abstract Date getDate();

    public abstract int getAllVideosCount();

    public abstract int getAllImagesCount();

    public abstract int getAllMediaCount();

    public abstract boolean isSameAlbum(AlbumBase other);
}
