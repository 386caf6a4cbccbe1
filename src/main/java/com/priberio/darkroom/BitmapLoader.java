/*
 * Decodes images from Uris in two passes, bounds first and then pixels at a power-of-two sample
 * size. It then scales the image down to the bound and rotates it upright, taking the orientation
 * from the media store column or the EXIF tag. Saving goes through BitmapSaver.save. saveToFile
 * fetches an image through the image cache, writes it under a time-based name into
 * ImageManager.imageDirectory, frees the fetched bitmap and dismisses a progress dialog on the UI
 * thread.
 */
package com.priberio.darkroom;

import android.app.Activity;
import com.priberio.ui.dialog.BaseDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.priberio.camera.CameraUtils;
import com.priberio.camera.ImageManager;
import com.priberio.image.ImageCacheUtil;
import com.priberio.log.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps scaled to a bound from content or file Uris, and saves bitmaps to the capture
 * folder.
 */
public final class BitmapLoader extends BitmapSaver {

    public BitmapLoader(Context context) {
        super(context);
    }

    /**
     * Decodes the image so that its longer side fits the larger bound and its shorter side the
     * smaller one, keeping its proportions, turned upright by its stored orientation. Null when
     * it cannot be read.
     */
    public Bitmap load(Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth/outHeight without allocating pixels. Sizes that
            // are not positive mean the image header could not be read.
            decode(uri, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // Long sides are compared with long sides and short with short, so a portrait bound
            // fits a landscape image too.
            int maxLong = Math.max(maxWidth, maxHeight);
            int maxShort = Math.min(maxWidth, maxHeight);
            int imageLong = Math.max(bounds.outWidth, bounds.outHeight);
            int imageShort = Math.min(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Halves while the next halving still covers both bounds. For a 4000x3000 image with
            // bounds 1080x1920: 2000>=1920 and 1500>=1080 gives a sample size of 2, then 1000<1920
            // stops, so about 2000x1500 is decoded.
            while (imageLong / (options.inSampleSize * 2) >= maxLong && imageShort / (options.inSampleSize * 2) >= maxShort) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(uri, options);
            if (bitmap == null) {
                return null;
            }
            // Capped at 1 so small images are never enlarged. Continuing the example:
            // min(1920/2000, 1080/1500) = 0.72, which gives 1440x1080.
            float scale = Math.min(1f, Math.min(maxLong / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()),
                    maxShort / (float) Math.min(bitmap.getWidth(), bitmap.getHeight())));
            if (scale < 1f) {
                // Each side is kept at least 1 pixel. The source is recycled only when a new
                // bitmap came back, because the same instance can be returned.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            // Rotating after scaling keeps the result within the bound, since the bound is checked
            // by long and short side.
            int degrees = orientation(uri);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            return bitmap;
        } catch (IOException e) {
            ErrorLogger.logError("BitmapLoader", e);
            return null;
        }
    }

    /** Degrees clockwise: the media store's orientation of the image, else its EXIF tag. */
    private int orientation(Uri uri) throws IOException {
        // Only content Uris can have a media store orientation column. Other schemes go straight
        // to EXIF.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
                // A missing row or a null orientation value falls through to the EXIF lookup.
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getInt(0);
                }
            } catch (RuntimeException e) {
                // no orientation column for this provider: read the EXIF tag
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // A fresh stream is opened because each decode consumes its own. A missing tag reads as
        // NORMAL and gives 0, and mirrored or other orientations also give 0.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return 0;
        }
        try {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } finally {
            in.close();
        }
    }

    /**
     * Every call opens a new stream, and it is closed even when decoding throws.
     */
    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public File saveBitmap(Bitmap bitmap, String folder, String fileName, Bitmap.CompressFormat format) {
        return save(bitmap, folder, fileName, format);
    }

    /**
     * Fetches the image at url (through the image cache) and saves it to the capture folder. The
     * progress dialog, when given, is dismissed on the activity's thread once done. Null on
     * failure.
     */
    public File saveToFile(String url, final BaseDialog progress, Activity activity, Bitmap.CompressFormat format) {
        File file = null;
        // The fetched bitmap is recycled after saving, so the caller gets only the file.
        Bitmap bitmap = ImageCacheUtil.loadCachedBitmap(context, url);
        if (bitmap != null) {
            file = save(bitmap, ImageManager.imageDirectory, CameraUtils.createFileName(System.currentTimeMillis(), false), format);
            bitmap.recycle();
        }
        // The dismissal is posted whether or not the save worked. When progress is given, activity
        // must not be null.
        if (progress != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                }
            });
        }
        return file;
    }
}
