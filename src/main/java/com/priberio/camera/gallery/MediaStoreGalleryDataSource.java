/*
 * Reads images and videos from the device media store and presents them as gallery albums, loading
 * the selected album's items one page at a time. Building or reloading closes all cursors and
 * rebuilds the album list from a query grouped by bucket. It folds two specially named buckets
 * into a synthetic merged album, puts an all-media album at the front, then restores or picks the
 * current album and loads its first page. One cursor is cached per media selection, and
 * openCursorAtCurrent places it at the count already loaded, so each loadMediaItems call continues
 * where the previous one stopped.
 */
package com.priberio.camera.gallery;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.ui.SafeRunnable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class MediaStoreGalleryDataSource extends GalleryDataSource implements MediaSource {
    /**
     * Sentinel bucket id of the synthetic all-media album; buildSelection applies no bucket filter
     * for it.
     */
    private final long allBucketId = -2;
    /**
     * Sentinel bucket id of the merged album; buildSelection expands it into a match on
     * imagesBucketId or videosBucketId.
     */
    private final long mergedBucketId = -1;
    /**
     * Static, so each constructed instance overwrites it with the app_name resource; it becomes
     * the merged album's display name.
     */
    private static String appName = "priberio";
    private String allAlbumName = "All";
    /**
     * One cached cursor per MediaSelection. currentCursor refers to the same object as whichever
     * of these matches mediaType, and closeCursors clears all four together.
     */
    private Cursor videoCursor;
    private Cursor imageCursor;
    private Cursor allCursor;
    private Cursor currentCursor;
    private MediaSelection mediaType;
    final ArrayList<AlbumBase> albums;
    private MediaAlbum currentAlbum;
    private BitmapGalleryItem thumbnailListener;
    /**
     * Lower bound for each page, since loadMediaItems raises any smaller request to this value. It
     * is read once from configuration, with pageSize as the default.
     */
    private static int minItemsToLoad = ConfigurationManager.getInstance().getInt("Misc.MinNumberOfGalleryMediaItemsToLoadEachTime", pageSize);
    /**
     * Bucket ids of the two source buckets folded into the merged album, set by mergeMediaAlbums
     * and read by buildSelection.
     */
    private long imagesBucketId;
    private long videosBucketId;
    final Context context;


    public MediaStoreGalleryDataSource(Context context) {
        this.context = context;
        appName = context.getResources().getString(R.string.app_name);
        allAlbumName = context.getResources().getString(R.string.gallery_mega_album_display_name);
        // The list must exist before closeCursorsAndReload, which clears and refills it.
        albums = new ArrayList<AlbumBase>();

        closeCursorsAndReload();
    }

    /**
     * Order matters here: cursors are closed before albums are rebuilt, so the next open queries
     * fresh data with the new album list's filters.
     */
    private void closeCursorsAndReload() {
        closeCursors();
        albums.clear();

        loadAlbums();
        if (currentAlbum != null) {
            // Trying to find the current album - same album with an updated selected index, will allow us to maintain the ui state.
            // If we can't - we will just reset the ui.
            boolean found = false;
            for (AlbumBase album : albums) {
                if (currentAlbum.isSameAlbum(album)) {
                    currentAlbum = (MediaAlbum) album;
                    found = true;
                    break;
                }
            }
            if (!found) {
                currentAlbum = null;
            }
            // When no match is found, this falls back to the first album, which is the all-media
            // album whenever any bucket was found.
            if (currentAlbum == null && albums.size() != 0) {
                currentAlbum = (MediaAlbum) albums.get(0);
            }
        } else {
            currentAlbum = albums.isEmpty() ? null : (MediaAlbum) albums.get(0);
        }

        // setMediaType opens a cursor only when the type changes, but loadMediaItems opens one
        // anyway through openCursorAtCurrent, so the first page loads either way.
        setMediaType(MediaSelection.IMAGE_AND_VIDEO);
        loadMediaItems(minItemsToLoad);
    }


    @Override
    public AlbumBase getAlbum() {
        return currentAlbum;
    }

    @Override
    public List<AlbumBase> getAlbums() {
        // Returns a copy, so callers can't change the internal list.
        return new ArrayList<AlbumBase>(albums);
    }

    @Override
    public void removeAt(int adapterIndex) {
        // Only the upper bound is checked; an index at or past the end does nothing.
        if (albums.size() > adapterIndex) {
            AlbumBase album = albums.get(adapterIndex);
            if (album.isSameAlbum(currentAlbum)) {
                // album is the same, don't reload cursor, just items
            } else {
                // Closing drops the cursors filtered for the old album, so the next open queries
                // with the new album's selection.
                currentAlbum = (MediaAlbum) album;
                closeCursors();
            }
            // With the same album, the cursor is repositioned at the album's loaded count, so this
            // appends the next page rather than repeating rows.
            loadMediaItems(minItemsToLoad);
        }
    }

    /**
     * Exceptions from close are swallowed, and every reference is nulled regardless, so
     * getCurrentCursor reports no cursor afterwards.
     */
    private void closeCursors() {
        try {
            if (allCursor != null) {
                allCursor.close();
            }
            if (imageCursor != null) {
                imageCursor.close();
            }
            if (videoCursor != null) {
                videoCursor.close();
            }
            if (currentCursor != null) {
                currentCursor.close();
            }
        } catch (Exception ignored) {
        }
        imageCursor = null;
        allCursor = null;
        videoCursor = null;
        currentCursor = null;
    }

    private void loadAlbums() {
        String projection[] = {MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME};
        Uri queryUri = MediaStore.Files.getContentUri("external");
        String mimeTypePart = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        // MAX over each group orders buckets by their newest item, so the most recent bucket comes
        // first.
        String sortOrder = "MAX(" + MediaStore.Files.FileColumns.DATE_ADDED + ")DESC";
        // The unbalanced parentheses close and reopen the ones the provider puts around the
        // selection, so the query is grouped into one row per bucket.
        final String selection = mimeTypePart + ") GROUP BY (" + MediaStore.Files.FileColumns.BUCKET_ID;
        Cursor cursor = context.getContentResolver().query(queryUri, projection, selection, null, sortOrder);

        if (cursor.moveToFirst()) {
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID);
            int bucketIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);

            do {
                String timeString = cursor.getString(dateTakenIndex);
                // DATE_ADDED holds seconds since the epoch, and multiplying by 1000 gives the
                // milliseconds Date expects, e.g. 1500 becomes 1500000.
                Date date = new Date(Long.parseLong(timeString) * 1000L);
                long bucketId = Long.parseLong(cursor.getString(bucketIdIndex));
                String bucketName = cursor.getString(bucketIndex);
                MediaAlbum album = new MediaAlbum(bucketName, date, bucketId, this);
                // Duplicates are skipped through MediaAlbum's equals, which matters when
                // loadAlbums runs on a list that wasn't cleared, as from fetchLatestMedia.
                if (!albums.contains(album)) {
                    albums.add(album);
                }
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        // Synthetic albums are added only when the store returned at least one bucket, so an empty
        // store leaves an empty list.
        if (!albums.isEmpty()) {
            mergeMediaAlbums();
            // The all-media album goes to index 0, so it is the default current album and
            // getCurrentItem reads from it.
            if (findAllAlbum() == null) {
                MediaAlbum album = new MediaAlbum(allAlbumName, new Date(), allBucketId, this);
                albums.add(0, album);
            }
        }

        // Counts the items of every album in the background
        final List<AlbumBase> albumsToCount = new ArrayList<AlbumBase>(albums);
        // The thread iterates a snapshot, so a later reload clearing albums doesn't disturb it.
        // Each album's row count, using the same selection as paging, is stored with
        // setSelectedIndex once its query returns.
        new Thread(new SafeRunnable() {
            @Override
            public void safeRun() {
                for (AlbumBase albumBase : albumsToCount) {
                    MediaAlbum mediaAlbum = (MediaAlbum) albumBase;
                    String projection[] = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE};

                    String where = buildSelection(MediaSelection.IMAGE_AND_VIDEO, mediaAlbum);
                    Uri queryUri = MediaStore.Files.getContentUri("external");
                    Cursor cursor = context.getContentResolver().query(queryUri, projection, where, null, null);
                    mediaAlbum.setSelectedIndex(cursor.getCount());
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * Folds the buckets named "Priberio Images" and "Priberio Videos" into one album. It takes the later
     * of their dates and the earlier list position. Both bucket ids are kept for buildSelection.
     * It returns early if a merged album already exists, and the saved ids stay as they were.
     */
    private void mergeMediaAlbums() {
        if (hasMergedAlbum()) {
            return;
        }
        AlbumBase imageAlbum = null;
        AlbumBase videoAlbum = null;

        // The loop keeps the last album of each name, and it exits early only when an unrelated
        // album follows after both were found.
        for (AlbumBase album : albums) {
            if (album.getName().equals("Priberio Images")) {
                imageAlbum = album;
                continue;
            }
            if (album.getName().equals("Priberio Videos")) {
                videoAlbum = album;
                continue;
            }
            if (imageAlbum != null && videoAlbum != null) {
                break;
            }
        }

        if (imageAlbum == null && videoAlbum == null) {
            return;
        }
        Date date;
        int index;
        if (imageAlbum != null && videoAlbum != null) {
            // noinspection ConstantConditions
            date = imageAlbum.getDate().compareTo(videoAlbum.getDate()) < 0 ? videoAlbum.getDate() : imageAlbum.getDate();
            // The merged album takes the earlier slot. Images at 3 and videos at 1 give index 1,
            // which still holds after both are removed, because nothing before it moves.
            index = Math.min(albums.indexOf(imageAlbum), albums.indexOf(videoAlbum));
        } else if (imageAlbum != null) {
            date = imageAlbum.getDate();
            index = albums.indexOf(imageAlbum);
        } else {
            date = videoAlbum.getDate();
            index = albums.indexOf(videoAlbum);
        }

        MediaAlbum newAlbum = new MediaAlbum(appName, date, mergedBucketId, this);
        if (imageAlbum != null) {
            albums.remove(imageAlbum);
        }

        if (videoAlbum != null) {
            albums.remove(videoAlbum);
        }

        albums.add(index, newAlbum);

        if (imageAlbum != null) {
            imagesBucketId = imageAlbum.getId();
        }
        if (videoAlbum != null) {
            videosBucketId = videoAlbum.getId();
        }
    }

    private MediaAlbum findAllAlbum() {
        return findAlbumById(allBucketId);
    }

    private MediaAlbum findMergedAlbum() {
        return findAlbumById(mergedBucketId);
    }

    /**
     * Linear scan by id that returns null when no album has the id, so findAllAlbum and
     * findMergedAlbum return null until loadAlbums has created those albums.
     */
    private MediaAlbum findAlbumById(long id) {
        for (AlbumBase album : albums) {
            if (album.getId() == id) {
                return (MediaAlbum) album;
            }
        }
        return null;
    }

    private boolean hasMergedAlbum() {
        return findAlbumById(mergedBucketId) != null;
    }

    @SuppressWarnings("unchecked")
    public void loadMediaItems(int itemCount) {
        if (currentAlbum == null) {
            return;
        }

        // Requests below minItemsToLoad are raised, e.g. a request for 5 with a minimum of 30
        // reads up to 30 rows.
        itemCount = Math.max(minItemsToLoad, itemCount);

        // Places the cursor at the number of items the album already holds for the current type,
        // so reading resumes after the last page.
        openCursorAtCurrent();
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();

        int idIndex = currentCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int dataIndex = currentCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        int dateIndex = currentCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
        int mimeTypeIndex = currentCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
        int durationIndex = currentCursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        int orientationIndex = currentCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

        int i = 0;
        boolean multipleMediaTypes = mediaType == MediaSelection.IMAGE_AND_VIDEO;
        boolean isImage = mediaType == MediaSelection.IMAGE;
        boolean isVideo = mediaType == MediaSelection.VIDEO;

        // i++ counts every row read, including skipped ones, so a page can yield fewer than
        // itemCount items; the count check stops the loop at the cursor's end.
        while (currentCursor.getCount() > currentCursor.getPosition() && i++ < itemCount) {
            long id = Long.parseLong(currentCursor.getString(idIndex));
            String timeString = currentCursor.getString(dateIndex);
            Date timeStamp = new Date(Long.parseLong(timeString) * 1000L);
            String data = currentCursor.getString(dataIndex);
            int orientation = currentCursor.getInt(orientationIndex);

            // In a single-type selection the flags stay as set above. In the mixed case they come
            // from each row's type column, compared as text.
            if (multipleMediaTypes) {
                // only do the calculation if necessary
                String type = currentCursor.getString(mimeTypeIndex);
                isImage = type.equals("1");
                isVideo = type.equals("3");
            }

            // Rows with no file path or with another media type are skipped, but they still count
            // toward the page size.
            if (data != null && (isVideo || isImage)) {
                MediaType mediaType = isVideo ? MediaType.VIDEO : MediaType.IMAGE;
                MediaItem item = new MediaItem(data, timeStamp, mediaType, id, orientation);
                // DURATION is in milliseconds, and integer division gives whole seconds, e.g.
                // 65400 becomes 65, which is passed to setRowId.
                if (isVideo && durationIndex >= 0) {
                    String duration = currentCursor.getString(durationIndex);
                    if (duration != null) {
                        item.setRowId((long) (Integer.parseInt(duration) / 1000));
                    }
                }
                items.add(item);
            }
            if (!currentCursor.moveToNext()) {
                break;
            }
        }

        // Items reach the album in one call, and nothing is added when no row qualified.
        if (!items.isEmpty()) {
            currentAlbum.addItems(items);
        }
    }

    public void setMediaType(MediaSelection type) {
        // Setting the same type does nothing, so the cached cursor keeps its position. A new type
        // switches to that type's cursor, opening it if needed.
        if (mediaType != type) {
            mediaType = type;
            openCursorAtCurrent();
        }
    }

    /**
     * Reads the newest row by date taken, then id, and adds it to the merged and all-media albums.
     * Returns null when there is no row, when the row is neither image nor video or lies outside
     * the two named buckets, or when its mediaId equals latestItem's, so the same item isn't added
     * twice.
     */
    private MediaItem fetchLatestItem(ContentResolver contentResolver, final MediaItem latestItem) {
        long id = 0;
        Uri queryUri = MediaStore.Files.getContentUri("external");
        // Asks the provider for one row; only the first row is read either way.
        queryUri = queryUri.buildUpon().appendQueryParameter("limit", "1").build();

        String projection[] = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME};
        final String fetchLatestSelection = null;
        String[] selectionArgs = null;
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC," + MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(queryUri, projection, fetchLatestSelection, selectionArgs, sortOrder);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int dateIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            int mediaTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            int bucketIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
            // ORIENTATION is not in this projection, so this index is -1 and orientation below
            // falls back to 0.
            int orientationIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

            String timeString = cursor.getString(dateIndex);
            Date date = new Date(Long.parseLong(timeString) * 1000L);
            String bucketName = cursor.getString(bucketIndex);
            String data = cursor.getString(dataIndex);
            id = Long.parseLong(cursor.getString(idIndex));
            String type = cursor.getString(mediaTypeIndex);
            int orientation = orientationIndex >= 0 ? cursor.getInt(orientationIndex) : 0;

            boolean isImage = type.equals("1");
            boolean isVideo = type.equals("3");

            boolean mediaFromDataBucket = false;
            if (bucketName.equals("Priberio Videos") || bucketName.equals("Priberio Images")) {
                mediaFromDataBucket = true;
            }

            // Only if the item is image or video and is from a priberio album
            if (!mediaFromDataBucket || (!isImage && !isVideo)) {
                StringBuilder sb = new StringBuilder();
                sb.append("Last media item was of bucket ").append(bucketName).append(", doing nothing");
                return null;
            }
            MediaType mediaType = isImage ? MediaType.IMAGE : MediaType.VIDEO;
            final MediaItem result = new MediaItem(data, date, mediaType, id, orientation);
            if (latestItem != null && result.mediaId == latestItem.mediaId) {
                return null;
            }
            findMergedAlbum().addItem(result);
            findAllAlbum().addItem(result);
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the cursor for mediaType lazily, newest first, and stores it in the matching slot,
     * then repositions it on every call. Does nothing without a current album.
     */
    private void openCursorAtCurrent() {
        if (currentAlbum == null) {
            return;
        }
        if (getCurrentCursor() == null) {
            String projection[] = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Images.ImageColumns.ORIENTATION};
            String where = buildSelection(mediaType, currentAlbum);
            Uri queryUri = MediaStore.Files.getContentUri("external");
            currentCursor = context.getContentResolver().query(queryUri, projection, where, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

            Cursor cursor = currentCursor;
            if (mediaType == MediaSelection.IMAGE_AND_VIDEO) {
                allCursor = cursor;
            } else if (mediaType == MediaSelection.IMAGE) {
                imageCursor = cursor;
            } else if (mediaType == MediaSelection.VIDEO) {
                videoCursor = cursor;
            } else {
                throw new IllegalArgumentException("Current media provider mode is not supported.");
            }
        }

        currentCursor = getCurrentCursor();
        int position;
        // The position is the count already loaded for this type, e.g. an album holding 60 items
        // in mixed mode resumes at row 60. A position past the end leaves the cursor after the
        // last row, so loadMediaItems reads nothing.
        if (mediaType == MediaSelection.IMAGE_AND_VIDEO) {
            position = currentAlbum.getTotalCount();
        } else if (mediaType == MediaSelection.IMAGE) {
            position = currentAlbum.getImageCount();
        } else if (mediaType == MediaSelection.VIDEO) {
            position = currentAlbum.getVideoCount();
        } else {
            throw new IllegalArgumentException("Current media provider mode is not supported.");
        }
        currentCursor.moveToPosition(position);
    }

    /**
     * Maps mediaType to its cached cursor, which is null until opened; any other value, including
     * null, throws.
     */
    private Cursor getCurrentCursor() {
        Cursor cursor;
        if (mediaType == MediaSelection.IMAGE_AND_VIDEO) {
            cursor = allCursor;
        } else if (mediaType == MediaSelection.IMAGE) {
            cursor = imageCursor;
        } else if (mediaType == MediaSelection.VIDEO) {
            cursor = videoCursor;
        } else {
            throw new IllegalArgumentException("Current media provider mode is not supported.");
        }

        return cursor;
    }

    /**
     * Combines an album filter with a media-type filter. Album id 42 with IMAGE gives
     * (BUCKET_ID='42') AND (the image type test), the merged album matches either saved bucket id,
     * and the all-media album gets the type filter alone.
     */
    private String buildSelection(MediaSelection aMediaType, MediaAlbum album) {
        String albumFilter = null;
        if (album.getId() == mergedBucketId) {
            albumFilter = MediaStore.Files.FileColumns.BUCKET_ID + "=" + "'" + videosBucketId + "'" + " OR " + MediaStore.Files.FileColumns.BUCKET_ID + "=" + "'" + imagesBucketId + "'";
        } else if (album.getId() != allBucketId) {
            albumFilter = MediaStore.Files.FileColumns.BUCKET_ID + "=" + "'" + album.getId() + "'";
        }

        String mimeTypePart;
        if (aMediaType == MediaSelection.IMAGE_AND_VIDEO) {
            mimeTypePart = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if (aMediaType == MediaSelection.IMAGE) {
            mimeTypePart = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else {
            mimeTypePart = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }

        return albumFilter != null ? " (" + albumFilter + ") AND (" + mimeTypePart + ")" : mimeTypePart;
    }

    public int getCurrentCount() {
        // Returns the row count of the current type's cursor, or 0 before one is opened.
        return getCurrentCursor() == null ? 0 : getCurrentCursor().getCount();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Closes any cursors still open when the object is collected.
        closeCursors();
    }

    /**
     * Makes sure the list includes the merged album, switches to the all-media album unless the
     * merged album is current, then fetches the newest item. With no current album, it returns the
     * all-media album's first item instead of querying.
     */
    private MediaItem fetchLatestMedia() {
        MediaItem latestItem = null;
        if (!hasMergedAlbum()) {
            loadAlbums();
        }
        if (albums.isEmpty()) {
            // nothing in the media store yet, e.g. a recording stopped before its row was added
            return null;
        }
        if (currentAlbum == null) {
            int totalIndex = albums.indexOf(findAllAlbum());
            // removeAt here selects the album at that index and loads a page into it, so
            // currentAlbum is set before getItem runs.
            removeAt(totalIndex);
            latestItem = currentAlbum.getItem(0);
        } else {
            if (currentAlbum != findMergedAlbum()) {
                int totalIndex = albums.indexOf(findAllAlbum());
                removeAt(totalIndex);
            }

            // The current album's first item lets fetchLatestItem skip a row that was already
            // added.
            MediaItem oldLatest = currentAlbum.getItem(0);
            final ContentResolver contentResolver = context.getContentResolver();
            latestItem = fetchLatestItem(contentResolver, oldLatest);
        }
        return latestItem;
    }

    @Override
    public void selectAlbum(int selectOnAlbumClickAdapterIndex) {
        // Stamps the adapter index on the fetched item; does nothing when no new item was found.
        MediaItem mediaItem = fetchLatestMedia();
        if (mediaItem != null) {
            mediaItem.setPosition(selectOnAlbumClickAdapterIndex);
        }
    }

    @Override
    public void addImage(Bitmap bm, long timestamp) {
        // Forwards the bitmap and timestamp only when a listener is set.
        if (thumbnailListener != null) {
            thumbnailListener.setBitmap(bm);
            thumbnailListener.setRowId(timestamp);
        }
    }

    @Override
    public void removeById(long rowId) {
        // Same fetch as selectAlbum, but stamps the given row id onto the new item.
        MediaItem mediaItem = fetchLatestMedia();
        if (mediaItem != null) {
            mediaItem.setRowId(rowId);
        }
    }

    @Override
    public MediaItem getCurrentItem() {
        // First item of the first album, which is the all-media album whenever buckets were found;
        // null when the list is empty.
        return albums.isEmpty() ? null : albums.get(0).getItem(0);
    }

    @Override
    public void reload() {
        // Runs the full close-and-rebuild, which keeps the current album when it still exists.
        closeCursorsAndReload();
    }
}
