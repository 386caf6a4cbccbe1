/*
 * Keeps the thumbnail of the last capture. A Thumbnail is built from a uri and a bitmap, and its
 * constructor rotates the bitmap once. saveTo writes it to a file and loadFrom reads it back in
 * the same order, marking it as loaded from file. createVideoThumbnail grabs and shrinks a frame
 * from a video file, and getLastThumbnail builds a thumbnail from the newest video in the media
 * store.
 */
package com.priberio.camera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The last capture's thumbnail: its uri and a small bitmap, kept in a file between sessions.
 */
final class Thumbnail {
    private final Uri uri;
    private final Bitmap bitmap;
    /**
     * True only for thumbnails that loadFrom rebuilt.
     */
    private boolean fromFile;

    Thumbnail(Uri uri, Bitmap bitmap, int orientation) {
        this.uri = uri;
        this.bitmap = rotate(bitmap, orientation);
    }

    Uri getUri() {
        return uri;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    boolean isFromFile() {
        return fromFile;
    }

    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        if (orientation == 0 || bitmap == null) return bitmap;
        Matrix m = new Matrix();
        // Rotates around the bitmap's center; createBitmap with the matrix returns a new, filtered
        // bitmap sized to the rotated content.
        m.setRotate(orientation, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Writes the uri and the bitmap as JPEG. */
    void saveTo(File file) {
        DataOutputStream out = null;
        try {
            // The file holds the uri from writeUTF (a two-byte length, then modified UTF-8),
            // followed by the JPEG at quality 90; loadFrom reads them in this order.
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeUTF(uri.toString());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write removes the partial file.
            file.delete();
        } finally {
            if (out != null) try { out.close(); } catch (IOException ignored) { }
        }
    }

    /** The thumbnail saveTo wrote, or null. */
    static Thumbnail loadFrom(File file) {
        if (!file.exists()) return null;
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            Uri uri = Uri.parse(in.readUTF());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return null;
            // Orientation is 0 here because the saved bitmap was already rotated when it was first
            // built.
            Thumbnail thumbnail = new Thumbnail(uri, bitmap, 0);
            thumbnail.fromFile = true;
            return thumbnail;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
        }
    }

    /** A frame of the video scaled to targetWidth, or null. */
    static Bitmap createVideoThumbnail(String filePath, int targetWidth) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(filePath);
            // A negative time asks the retriever for a representative frame rather than one at a
            // given time.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            // not a readable video
        } finally {
            // The retriever is released on every path; errors from the release are ignored.
            try { retriever.release(); } catch (Exception ignored) { }
        }
        // Only shrinks: a frame already no wider than targetWidth, or a target that is not
        // positive, is returned as is.
        if (bitmap == null || targetWidth <= 0 || bitmap.getWidth() <= targetWidth) return bitmap;
        // Keeps the aspect ratio. Example: 1920x1080 scaled to width 512 gives height
        // round(512*1080/1920) = 288.
        int height = Math.round(targetWidth * (float) bitmap.getHeight() / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, targetWidth, height, true);
    }

    /** The thumbnail of the newest video in the media store, or null. */
    static Thumbnail getLastThumbnail(ContentResolver resolver) {
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID },
                null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC," + MediaStore.Video.Media._ID + " DESC");
        if (cursor == null) return null;
        try {
            if (!cursor.moveToFirst()) return null;
            long id = cursor.getLong(0);
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            if (bitmap == null) return null;
            return new Thumbnail(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), bitmap, 0);
        } finally {
            // The cursor is closed on every path, including the early null returns.
            cursor.close();
        }
    }
}
