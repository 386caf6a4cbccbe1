/*
 * Caches and decodes images and handles related media files. A URL is downloaded into a cache
 * folder under a name taken from the URL's hash, checked by decoding it, and later found again
 * through that same name. Each decoder (from a file, a byte array or a URL) first reads only the
 * image bounds, passes them to findResizeResolution to pick a power-of-two sample size, then
 * decodes a second time. Other helpers resolve content URIs to file paths, build temp file names
 * from a SHA-1 hash or a timestamp, and copy files into the public Pictures folder.
 */
package com.priberio.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.priberio.request.upload.UploadMedia;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class Utils {

    /**
     * Folder name used by getCacheDir, under the external storage root or under the internal files
     * directory.
     */
    private static final String CACHE_DIR_NAME      = ".Priberio";
    public static final String SHARED_FROM_PRIBERIO_DIR_NAME = "shared_from_priberio";

    /**
     * Target resolutions for findResizeResolution: a source whose sides are both at least this
     * large is decoded with each side still at or above it.
     */
    public static final int THUMBNAIL_RESOLUTION = 100;
    public static final int HIGH_RESOLUTION = 200;
    public static final int UPLOAD_RESOLUTION  = 500;
    public static final String MEDIA_UPLOAD_FOLDER = "Priberio";

    /**
     * Both cacheImage and getCachedImageFilePath name entries through this, so they must stay in
     * step; for example, "a" has hash 97 and gives "97.jpg".
     */
    public static String getFileName(String url) {
        return String.valueOf(url.hashCode()) + ".jpg";
    }

    // decodes image from filePath with given resolution
    public static Bitmap decodeFile(String filePath, int resolution) {
        File f = new File(filePath);
        return decodeFile(f, resolution);
    }

    // decodes image from file with given resolution
    public static Bitmap decodeFile(File f, int resolution) {
        Bitmap bitmap = null;
        FileInputStream fis = null;

        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels, so tmp
            // is normally null.
            o.inJustDecodeBounds = true;
            fis = new FileInputStream(f);
            Bitmap tmp = BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            BitmapFactory.Options o2 = findResizeResolution(resolution, o);

            if (tmp != null) {
                tmp.recycle();
            }

            // The first pass consumed the earlier stream, so the file is opened again for the real
            // decode.
            fis = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(fis, null, o2);

        } catch (Exception ex) {
            // Any failure, such as a missing file or an unreadable image, gives null instead of an
            // exception.
            bitmap = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    // decodes image from byte array with given resolution
    public static Bitmap decodeFile(byte[] byteArray, int resolution) {
        ByteArrayInputStream bis = null;
        Bitmap bitmap = null;
        try {

            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            bis = new ByteArrayInputStream(byteArray);
            Bitmap tmp = BitmapFactory.decodeStream(bis, null, o);
            // Closing a ByteArrayInputStream does nothing, so the reference is just dropped before
            // a new stream is made.
            bis = null;

            BitmapFactory.Options o2 = findResizeResolution(resolution, o);

            if (tmp != null) {
                tmp.recycle();
            }

            bis = new ByteArrayInputStream(byteArray);
            bitmap = BitmapFactory.decodeStream(bis, null, o2);

        } catch (Exception ex) {
            bitmap = null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    // decodes image from url with given resolution
    public static Bitmap decodeImageFromUrl(URL url, int resolution) {
        Bitmap bitmap = null;
        BufferedInputStream is = null;

        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The bounds pass opens its own connection, so the image is requested twice: once for
            // its size and once for its pixels.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(urlConnection.getInputStream());
            Bitmap tmp = BitmapFactory.decodeStream(is, null, o);
            urlConnection.disconnect();

            BitmapFactory.Options o2 = findResizeResolution(resolution, o);

            if (tmp != null) {
                tmp.recycle();
            }

            // A second request is made because the first stream was read for bounds and then
            // disconnected.
            urlConnection = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(urlConnection.getInputStream());
            bitmap = BitmapFactory.decodeStream(is, null, o2);

        } catch (Exception ex) {
            bitmap = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    public static boolean isMdpiDevice(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // check if screen density is not higher than 1.0 (mdpi)
        return (metrics.density <= 1.0f);
    }

    /**
     * Returns the absolute path of the cache entry for url, or null when the cache folder does not
     * exist or no name matches. The name match ignores case.
     */
    public static String getCachedImageFilePath(Context context, String url) {
        File cacheDir = getCacheDir(context);
        boolean foundIt = false;
        String filepath = null;

        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();

            for (File f : files) {
                if (f.getName().equalsIgnoreCase(Utils.getFileName(url))) {
                    foundIt = true;
                    try {
                        filepath = f.getAbsolutePath();
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }

        return foundIt ? filepath : null;
    }

    /**
     * Halves both sides while both halves stay at or above resolution, so the shorter side
     * decides. Example: 1600x1200 at 200 goes to 800x600 (scale 2), then 400x300 (scale 4), and
     * stops because 300/2=150 is below 200. Sources under twice the resolution keep a scale of 1.
     */
    private static BitmapFactory.Options findResizeResolution(int resolution, BitmapFactory.Options o) {
        // find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp/2 < resolution || height_tmp/2 < resolution)
                break;
            width_tmp /=2;
            height_tmp /=2;
            scale *= 2;
        }

        // decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops the alpha channel.
        o2.inPreferredConfig = Bitmap.Config.RGB_565;

        return o2;
    }

    /**
     * When the URI's path is a file that exists on disk, that path is returned directly. Otherwise
     * the MediaStore DATA column is queried through the activity's content resolver. Any failure
     * in the query leaves null.
     */
    public static String getRealPathFromURI(Activity activity, Uri contentUri, UploadMedia.MediaType type) {
        String filePath = null;
        if (contentUri != null) {
            String path = contentUri.getPath();
            boolean isSystemCalledIntent = false;
            if (path != null) {
                File f = new File(path);
                if (f.exists()) {
                    filePath = path;
                    isSystemCalledIntent = true;
                }
            }
            if (!isSystemCalledIntent) {
                String dataColumnName = MediaStore.Images.Media.DATA;
                if (type == UploadMedia.MediaType.IMAGE) {
                    dataColumnName = MediaStore.Images.Media.DATA;
                }
                String[] proj = {dataColumnName};
                try {
                    // A null cursor or an empty result makes a later call throw, which the catch
                    // turns into a null path.
                    Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(dataColumnName);
                    cursor.moveToFirst();
                    filePath = cursor.getString(column_index);
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return filePath;
    }

    /**
     * Copies in 1024-byte chunks until end of stream. A read or write error reaches the caller, and
     * neither stream is closed, so callers must close them themselves.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buff_size = 1024;
        byte[] bytes = new byte[buff_size];
        for (;;) {
            int count = is.read(bytes, 0, buff_size);
            if (count == -1) {
                break;
            }
            os.write(bytes, 0, count);
        }
    }

    /**
     * With a null hash basis, getNewFileName falls back to a timestamp name.
     */
    public static File createPublicTempFile(Context context, String extension) {
        return createPublicTempFile(context, extension, null);
    }

    /**
     * Only the parent folders are created, not the file, so the caller creates or writes it.
     * Because the same hashBasis always yields the same name, a second call with it gets the same
     * file.
     */
    public static File createPublicTempFile(Context context, String extension, String hashBasis) {
        String mTempFileName = getNewFileName(extension, hashBasis);
        File mTempFile;

        // Check if SD-Card is physically mounted and accessible for read/write
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // This path is the app-specific cache folder on external storage, built from the
            // package name.
            mTempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator
                    + "data" + File.separator + context.getPackageName() + File.separator + "cache" + File.separator + mTempFileName);
        } else {
            // fallback to internal memory cache
            mTempFile = new File(context.getCacheDir(), mTempFileName);
        }

        // Create parent folders
        mTempFile.getParentFile().mkdirs();

        return mTempFile;
    }

    /**
     * A non-null hashBasis gives 40 hex characters, because SHA-1 yields 20 bytes. Otherwise the
     * name is unpadded date and time fields, and Calendar.MONTH counts January as 0. The result is
     * then followed by "." and the extension.
     */
    public static String getNewFileName(String extension, String hashBasis) {
        // create filename based on hash
        StringBuilder mFileNameBuilder = new StringBuilder();
        boolean useHash = (hashBasis != null);
        if (useHash) {
            try {
                MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
                // getBytes uses the platform default charset, so the hash depends on it for
                // non-ASCII input.
                mDigest.update(hashBasis.getBytes());
                mFileNameBuilder.append(bytesToHexString(mDigest.digest()));
            } catch (NoSuchAlgorithmException e) {
                useHash = false;
            }
        }

        // Use timestamp, if either url is not specified or MessageDigest failed
        if (!useHash) {
            Calendar now = Calendar.getInstance();
            mFileNameBuilder.append(now.get(Calendar.YEAR)).append(now.get(Calendar.MONTH)).append(now.get(Calendar.DATE)).append("_")
                    .append(now.get(Calendar.HOUR_OF_DAY)).append(now.get(Calendar.MINUTE)).append(now.get(Calendar.SECOND))
                    .append( now.get(Calendar.MILLISECOND));
        }

        // add extension
        return mFileNameBuilder.toString() + "." + extension;
    }

    /**
     * The external branch creates only the parent folder, not the "cache" subfolder, and the
     * internal branch creates nothing. Callers such as cacheImage must call mkdirs before writing.
     */
    public static File getCacheDir(Context context) {
        File cacheDir;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // prefer external file system
            File appCacheDir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR_NAME);
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }

            // pick the "cache" directory
            cacheDir = new File(appCacheDir, "cache");
        } else {
            // internal memory file system
            cacheDir = new File(context.getFilesDir(), CACHE_DIR_NAME);
        }

        return cacheDir;
    }

    /**
     * Returns a file Uri for the cached copy, or null when the download or the decode check fails.
     * A file already present is returned without being decoded again.
     */
    public static Uri cacheImage(Context context, String url, int resolution) {
        InputStream is = null;
        OutputStream os = null;
        Uri imageUri = null;
        File file = null;
        try {
            File cacheDir = getCacheDir(context);

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            file = new File(cacheDir, Utils.getFileName(url));

            // if in cache already, no need to re-download
            if (file.exists()) {
                imageUri = Uri.fromFile(file);
            } else {
                // try to download image
                is = new URL(url).openStream();
                os = new FileOutputStream(file);
                Utils.CopyStream(is, os);
                // Both streams are closed before decoding so that the written data has been
                // flushed to the file.
                os.close();
                is.close();

                // verify bitmap is decoded properly
                Bitmap bitmap = Utils.decodeFile(file, resolution);
                if (bitmap != null) {
                    bitmap.recycle();

                    imageUri = Uri.fromFile(file);
                } else {
                    file.delete();
                }
            }

        } catch (Exception ex) {
            imageUri = null;
            // A download cut short leaves no partial file for the next call to take as cached.
            if (os != null) {
                file.delete();
            }

        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {

            }
        }
        return imageUri;
    }

    /**
     * Copies the file into the public Pictures folder under its own name and returns the new
     * absolute path, or null if copying fails. FileOutputStream truncates any existing file of
     * that name. An IOException from closing a channel reaches the caller.
     */
    public static String storeImageIntoPublicFolder(Context context, String imageFilePath) throws IOException {

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        File srcFile = new File(imageFilePath);
        try {

            File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            if (!destDir.exists())
                destDir.mkdirs();

            File destFile = new File(destDir, srcFile.getName());

            if (!destFile.exists())
                destFile.createNewFile();

            inChannel = new FileInputStream(srcFile).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();
            // transferFrom copies from position 0 of the destination up to the source's size, in a
            // single call.
            outChannel.transferFrom(inChannel, 0, inChannel.size());

            imageFilePath = destFile.getAbsolutePath();
        } catch (Exception ex) {
            // cannot save into media folder
            imageFilePath = null;
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }

        return imageFilePath;
    }

    /**
     * Reads the bytes and format it to HEX string
     */
    private static String bytesToHexString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            // Masking with 0xFF turns a negative byte into 0-255, and one-digit results get a
            // leading zero. For example, -1 becomes "ff" and 10 becomes "0a".
            String hexByte = Integer.toHexString(((int) data[i]) & 0xFF);
            if (hexByte.length() == 1)
                sb.append('0');
            sb.append(hexByte);
        }
        return sb.toString();
    }

}
