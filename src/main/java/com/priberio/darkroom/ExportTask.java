/*
 * Background task that saves a bitmap as a JPEG in the image directory and adds the file to the
 * MediaStore. The new entry copies the date taken and the location from the source image. The
 * resulting Uri, or null, goes to the listener on the UI thread. The file name is fixed when the
 * task is constructed and also serves as the entry's title.
 */
package com.priberio.darkroom;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.priberio.camera.CameraUtils;
import com.priberio.camera.ImageManager;

import java.io.File;

public final class ExportTask extends AsyncTask<Bitmap, Integer, Uri> {

    @Override
    protected final Uri doInBackground(final Bitmap... press) {
        Uri newPictureUri = null;

        // Only the first bitmap is used; a null bitmap yields a null result.
        if (press[0] != null) {
            final Bitmap export = press[0];
            final File savedFile = new BitmapLoader(context).saveBitmap(export, folder, fileName, Bitmap.CompressFormat.JPEG);
            if (savedFile != null) {
                newPictureUri = addToMediaStore(savedFile);
            }
            // The bitmap is recycled even when saving failed, so callers must not use it after
            // executing the task.
            export.recycle();
        }
        return newPictureUri;
    }

    @Override
    protected final void onPostExecute(final Uri result) {
        // The listener must handle null, which arrives when the bitmap was null, saving failed or
        // the insert returned no Uri.
        listener.onResult(result);
    }

    public ExportTask(final Context context, final Uri mediaUri, final CropResultListener listener) {
        super();
        this.context = context;
        this.uri = mediaUri;
        this.listener = listener;
        this.folder = ImageManager.imageDirectory;
        // The name is created once per task from the construction time, so every task instance
        // produces its own file name.
        this.fileName = CameraUtils.createFileName(System.currentTimeMillis(), false);
    }

    // Copies the date taken and the location of the source image into the new entry.
    private Uri addToMediaStore(final File file) {
        // Seconds, for DATE_MODIFIED and DATE_ADDED; DATE_TAKEN is kept in milliseconds, as the
        // fallbacks below show.
        final long now = System.currentTimeMillis() / 1000;
        final ContentResolver contentResolver = context.getContentResolver();
        long sourceDate;
        Cursor cur = null;
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            // The columns come back in PROJECTION order: 0 is the date taken, 1 is latitude and 2
            // is longitude.
            cur = contentResolver.query(uri,  PROJECTION, null, null, null);
            if (cur != null && cur.moveToNext()) {
                sourceDate = cur.getLong(0);
                // A failure while reading the location keeps the date already read and leaves both
                // coordinates at 0.0.
                try {
                    latitude = cur.getDouble(1);
                    longitude = cur.getDouble(2);
                } catch (Exception e) {
                }
            } else {
                // When no source row exists, the export time is recorded as the date taken.
                sourceDate = System.currentTimeMillis();
            }
        } catch (Exception e) {
            sourceDate = System.currentTimeMillis();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        final ContentValues values = new ContentValues();
        values.put(Images.ImageColumns.TITLE, fileName);
        values.put(Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(Images.ImageColumns.DATE_TAKEN, sourceDate);
        values.put(Images.ImageColumns.DATE_MODIFIED, now);
        values.put(Images.ImageColumns.DATE_ADDED, now);
        values.put(Images.ImageColumns.ORIENTATION, 0);
        values.put(Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(Images.ImageColumns.SIZE, file.length());

        // A pair of 0.0 values is treated as no location, so a source that sits exactly at 0,0
        // gets no coordinates either.
        if (latitude != 0.0 || longitude != 0.0) {
            values.put(Images.ImageColumns.LATITUDE, latitude);
            values.put(Images.ImageColumns.LONGITUDE, longitude);
        }

        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The order must match the cursor indexes read above.
     */
    private static final String[] PROJECTION = new String[]{Images.ImageColumns.DATE_TAKEN,
                                                            Images.ImageColumns.LATITUDE,
                                                            Images.ImageColumns.LONGITUDE};
    private final Uri uri;
    private final CropResultListener listener;
    private final String fileName;
    private final Context context;
    private final String folder;
}
