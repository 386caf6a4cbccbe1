/*
 * Static Android helpers that download images into an on-disk cache, decode files, streams and
 * content URIs at reduced size, turn content URIs into file paths, read photo coordinates and
 * video thumbnails, and crop or round bitmaps. Each decode makes two passes. A bounds-only read
 * feeds computeSampleOptions, and a second read of a fresh stream then decodes with the chosen
 * power-of-two sample size. The class keeps no state between calls. Nearly every failure is caught
 * and shows up as a null result rather than an exception.
 */
package com.priberio.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.priberio.global.GlobalContext;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.ImageRotator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageCacheUtil
{
	/**
	 * The name depends only on String.hashCode, which Java fixes across runs, so one URL maps to
	 * the same file every time; a negative hash keeps its minus sign, as in "-42.jpg".
	 */
	private static String cacheFileName(String urlString)
	{
		return String.valueOf(urlString.hashCode()) + ".jpg";
	}

	/**
	 * Each call writes a photo file of its own, so shares running side by side (VKontakte and
	 * Odnoklassniki) neither overwrite nor delete each other's photo. A null bmp gives null. A
	 * failed write after the path is chosen still returns that path.
	 */
	public static File saveTempPhoto(Bitmap bmp)
	{
		File result = null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			// Mounted external storage gets a cache folder named after the app's package, created
			// here if absent; otherwise the app's internal cache directory is used.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				Context c = GlobalContext.getInstance();
				File temp = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + c.getPackageName() + File.separator + "cache"); //$NON-NLS-1$ //$NON-NLS-2$
				temp.mkdirs();
				result = File.createTempFile("photo", ".jpg", temp); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				result = File.createTempFile("photo", ".jpg", GlobalContext.getInstance().getCacheDir()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			result.createNewFile();
			FileOutputStream fo = new FileOutputStream(result);
			try
			{
				fo.write(bytes.toByteArray());
			}
			finally
			{
				fo.close();
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Decodes the file at path subsampled against boundary; see computeSampleOptions for how
	 * boundary turns into a sample size.
	 */
	public static Bitmap decodeScaled(String path, int boundary)
	{
		return decodeSampledFile(new File(path), boundary);
	}

	/**
	 * Serves the cached copy when it exists and decodes; otherwise it downloads the URL over the
	 * cached file and decodes that, so a cached file that will not decode is fetched again. A null
	 * URL, a network error or a failed decode gives null.
	 */
	public static Bitmap loadCachedBitmap(Context context, String urlstring)
	{
		Bitmap result = null;

		if (urlstring != null)
		{
			String cacheName = ImageCacheUtil.cacheFileName(urlstring);
			File file = new File(getCacheDirectory(context), cacheName);

			if (file.exists())
			{
				result = decodeSampledFile(file, 700);
				if (result != null)
				{
					return result;
				}
			}

			try
			{
				InputStream input = new URL(urlstring).openStream();
				try
				{
					OutputStream output = new FileOutputStream(file);
					copyStream(input, output);
					output.close();
				}
				finally
				{
					input.close();
				}

				result = decodeSampledFile(file, 700);
			}
			catch (Exception ex)
			{
				// ignore;
			}
		}

		return result;
	}

	/**
	 * Same download-and-store step as loadCachedBitmap, without decoding, so a later
	 * loadCachedBitmap call can find the file; all errors are swallowed.
	 */
	public static void downloadToCache(Context context, String urlstring)
	{
		final String cacheName = ImageCacheUtil.cacheFileName(urlstring);
		final File file = new File(ImageCacheUtil.getCacheDirectory(context), cacheName);

		try
		{
			InputStream input = new URL(urlstring).openStream();
			try
			{
				OutputStream output = new FileOutputStream(file);
				copyStream(input, output);
				output.close();
			}
			finally
			{
				input.close();
			}
		}
		catch (Exception ex)
		{
			// ignore;
		}
	}

	/**
	 * Both passes need their own stream because the bounds pass consumes the first one. The
	 * finally block closes whichever stream is open last, and any exception returns null.
	 */
	private static Bitmap decodeSampledFile(File file, int size)
	{
		Bitmap result = null;
		FileInputStream fis = null;
		try
		{
			final BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			fis = new FileInputStream(file);
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in, and the
			// returned bitmap is expected to be null, hence the guard before recycle.
			Bitmap bounds = BitmapFactory.decodeStream(fis, null, o);
			final BitmapFactory.Options options = ImageCacheUtil.computeSampleOptions(size, o);
			if (bounds != null)
			{
				bounds.recycle();
			}

			fis.close();
			fis = new FileInputStream(file);
			result = BitmapFactory.decodeStream(fis, null, options);

			return result;
		}
		catch (Exception ex)
		{
			return result;
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (final IOException e)
			{
				// ignore
			}
		}
	}

	/**
	 * Always sizes for a 700-pixel boundary. Closing the buffered wrapper also closes the stream
	 * passed in, so callers must open a new stream for the real decode.
	 */
	private static BitmapFactory.Options readImageBounds(InputStream stream)
	{
		BitmapFactory.Options result = null;
		BufferedInputStream bis = null;
		try
		{
			final BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			bis = new BufferedInputStream(stream);
			BitmapFactory.decodeStream(bis, null, o);
			result = ImageCacheUtil.computeSampleOptions(700, o);
		}
		catch (final Exception ex)
		{
			result = null;
		}
		finally
		{
			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException e)
				{
					// ignore
				}
			}
		}
		return result;
	}

	/**
	 * Closes the caller's stream through the wrapper whether or not decoding succeeds.
	 */
	private static Bitmap decodeBitmapFromStream(InputStream stream, BitmapFactory.Options options)
	{
		Bitmap result = null;
		BufferedInputStream bis = null;
		try
		{
			bis = new BufferedInputStream(stream);
			result = BitmapFactory.decodeStream(bis, null, options);
		}
		catch (final Exception ex)
		{
			result = null;
		}
		finally
		{
			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException e)
				{
					// ignore
				}
			}
		}
		return result;
	}

	/**
	 * Opens the URI twice, one stream per decode pass; a FileNotFoundException from either open
	 * gives null.
	 */
	private static Bitmap decodeFromUri(Activity activity, Uri uri)
	{
		Bitmap result = null;
		try
		{
			BitmapFactory.Options o = readImageBounds(activity.getApplicationContext().getContentResolver().openInputStream(uri));
			result = decodeBitmapFromStream(activity.getApplicationContext().getContentResolver().openInputStream(uri), o);
		}
		catch (final FileNotFoundException e)
		{
			// ignore
		}
		return result;
	}

	/**
	 * Opens two connections to url, so the image is requested twice: once for its bounds and once
	 * to decode it.
	 */
	public static Bitmap downloadBitmap(URL url)
	{
		Bitmap result = null;
		try
		{
			final BitmapFactory.Options opts = readImageBounds(((HttpURLConnection) url.openConnection()).getInputStream());
			result = decodeBitmapFromStream(((HttpURLConnection) url.openConnection()).getInputStream(), opts);
		}
		catch (final Exception ex)
		{
			result = null;
		}

		return result;
	}

	/**
	 * Returns {latitude, longitude} from the first row of the MediaStore query. It gives null when
	 * there is no row, the query throws, or either value is exactly 0, so a photo on the equator
	 * or prime meridian reads as having no location.
	 */
	public static double[] readLatLong(Context context, Uri imageUri)
	{
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] { MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE };

		Cursor cursor = null;
		try
		{
			cursor = cr.query(imageUri, projection, null, null, null);
			if (cursor != null && cursor.moveToNext())
			{

				double lat = cursor.getDouble(0);
				double lon = cursor.getDouble(1);

				if (lat != 0 && lon != 0)
				{
					return new double[] { lat, lon };
				}
			}
		}
		catch (final Exception ex)
		{
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Doubles the sample size while both halved dimensions stay at least 69% of maxSize. For
	 * maxSize 700 the margin is -231, so a half must be at least 469. A 4000x3000 image halves to
	 * 2000x1500 (sample 2), then 1000x750 (sample 4); the next halves, 500x375, fail because 375 <
	 * 469, so sample 4 decodes to about 1000x750. Unread bounds, such as an outWidth of -1, keep
	 * sample 1. RGB_565 stores no alpha and uses half the memory of ARGB_8888.
	 */
	private static BitmapFactory.Options computeSampleOptions(int maxSize, BitmapFactory.Options options)
	{
		int origWidth = options.outWidth;
		int origHeight = options.outHeight;
		int sampleSize = 1;

		int margin = (int) (-maxSize * 0.33);
		while (((origWidth / 2) - maxSize >= margin) && ((origHeight / 2) - maxSize >= margin))
		{
			sampleSize *= 2;
			origWidth /= 2;
			origHeight /= 2;
		}

		final BitmapFactory.Options result = new BitmapFactory.Options();
		result.inSampleSize = sampleSize;
		result.inPreferredConfig = Bitmap.Config.RGB_565;

		return result;
	}

	
	/**
	 * Tries three routes in order. A URI path that names an existing file is returned as is. A
	 * picasa gallery URI is decoded and copied to a temp photo, or null when skipPicasaCopy is
	 * set. Any other URI is looked up in MediaStore's DATA column. Any exception leaves the result
	 * null.
	 */
	public static String getRealPathFromUri(Activity activity, Uri contentUri, boolean skipPicasaCopy)
	{
		if (contentUri == null)
		{
			return null;
		}
		String temp = contentUri.getPath();
		if (temp != null && new File(temp).exists())
		{
			return temp;
		}
		String result = null;
		String[] proj = { MediaStore.Images.Media.DATA };

		Boolean isPicasa = (contentUri == null ? false : contentUri.toString().startsWith("content://com.google.android.gallery3d.provider/picasa"));

		try
		{
			if (!isPicasa)
			{
				Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
				try
				{
					cursor.close();
				} catch (Exception e)
				{
				}
			}
			else
			{
				if (skipPicasaCopy)
				{
					return null;
				}
				result = saveTempPhoto(decodeFromUri(activity, contentUri)).getPath();
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	/**
	 * Copies in 1 KB chunks until end of stream. It closes neither stream, so callers close both,
	 * and a read or write error stops the copy silently.
	 */
	private static void copyStream(InputStream input, OutputStream output)
	{
		try
		{
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1)
			{
				output.write(buffer, 0, bytesRead);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Uses .Priberio/cache on mounted external storage, otherwise .Priberio under the app's files
	 * directory.
	 */
	private static File getCacheDirectory(Context context)
	{
		// mkdirs runs on every call, so the folder exists before callers write into it.
		File result = null;

		final String cacheDirectoryName = ".Priberio";

		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			final File sdCard = Environment.getExternalStorageDirectory();
			final File rootAppDirectory = new File(sdCard, cacheDirectoryName);
			if (!rootAppDirectory.exists())
			{
				rootAppDirectory.mkdirs();
			}

			result = new File(rootAppDirectory, "cache");
		}
		else
		{
			final File appDir = context.getFilesDir();
			result = new File(appDir, cacheDirectoryName);
		}
		result.mkdirs();

		return result;
	}

	/**
	 * Makes the central part of a bitmap square. If the image is already square, the call is ignored.
	 * 
	 * @param bitmap
	 *            The original bitmap
	 * @return the bitmap cropped to square
	 */
	public static Bitmap cropToSquare(Bitmap bitmap, boolean recycle)
	{
		if (bitmap == null)
		{
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (height == width)
		{
			return bitmap;
		}

		int size;
		int xOffset = 0;
		int yOffset = 0;

		if (width > height)
		{
			size = height;
		}
		else
		{
			size = width;
		}

		if (width > size)
		{
			xOffset = (width - size) / 2;
		}
		if (height > size)
		{
			yOffset = (height - size) / 2;
		}

		// The copy uses the source's config and moves pixels through an int array of size*size
		// entries.
		Bitmap result = Bitmap.createBitmap(size, size, bitmap.getConfig());
		int[] pixels = new int[size * size];
		bitmap.getPixels(pixels, 0, size, xOffset, yOffset, size, size);
		result.setPixels(pixels, 0, size, 0, 0, size, size);

		if (recycle)
		{
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * When the image is wider than ratio, width is cut to height*ratio, bumped by one if
	 * CommonUtils.isEven reports it odd, and centred. Otherwise height becomes width/ratio, and
	 * the offset is one sixth of the excess, so the kept band sits nearer the top. For example,
	 * 600x1000 at ratio 1 gives newHeight 600 and yOffset 400/6 = 66.
	 */
	public static Bitmap cropToRatio(Bitmap bitmap, float ratio)
	{
		if (bitmap == null)
		{
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float imageRatio = (float) width / height;

		int cropX = 0;
		int cropY = 0;
		int cropW = width;
		int cropH = height;

		if (imageRatio > ratio)
		{
			// crop the width
			int newWidth = Math.round(height * ratio);
			if (!CommonUtils.isEven(newWidth))
			{
				newWidth++;
			}

			int xOffset = (width - newWidth) / 2;

			cropX = xOffset;
			cropW = newWidth;
		}
		else
		{
			// crop the height
			int newHeight = Math.round(width / ratio);
			if (!CommonUtils.isEven(width))
			{
				width--;
			}
			int yOffset = (height - newHeight) / 6;
			cropY = yOffset;
			cropW = width;
			cropH = newHeight;
		}

		return Bitmap.createBitmap(bitmap, cropX, cropY, cropW, cropH);
	}

	/**
	 * Crops the image to matches a given ratio, but considers the photo rotation.
	 * 
	 * @param bitmap
	 *            the original bitmap
	 * @param ratio
	 *            the target ratio of the image after the crop
	 * @param photoRotation
	 *            the photo rotation to consider
	 * @return the cropped bitmap
	 */
	public static Bitmap cropToRatioWithRotation(Bitmap bitmap, float ratio, int photoRotation)
	{
		if (bitmap == null)
		{
			return null;
		}
		// calculate ratio
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float imageRatio = (float) width / height;
		// For 90 and 270 the target ratio is inverted before comparing. The crop sizes are still
		// computed from the stored width and height.
		if (photoRotation == 90 || photoRotation == 270)
		{
			ratio = 1 / ratio;
		}

		int cropX = 0;
		int cropY = 0;
		int cropW = width;
		int cropH = height;

		// Example with 4000x3000 and 16/9: at rotation 0, 1.33 < 1.78, so height becomes 2250 with
		// yOffset 375. At rotation 90 the ratio becomes 0.5625, so width becomes
		// round(3000*0.5625) = 1688 with xOffset 1156.
		if (imageRatio > ratio)
		{
			// crop the width
			int newWidth = Math.round(height * ratio);
			int xOffset = (width - newWidth) / 2;
			cropX = xOffset;
			cropW = newWidth;
		}
		else
		{
			// crop the height
			int newHeight = Math.round(width / ratio);
			int yOffset = (height - newHeight) / 2;
			cropY = yOffset;
			cropH = newHeight;
		}

		return Bitmap.createBitmap(bitmap, cropX, cropY, cropW, cropH);
	}

	/**
	 * Passes rotation 0, so the 16:9 target is applied to the stored orientation.
	 */
	public static Bitmap cropToWidescreen(Bitmap bitmap)
	{
		return cropToRatioWithRotation(bitmap, 16.0f / 9.0f, 0);
	}

	/**
	 * Paints an opaque rounded rectangle over the whole bitmap, then draws the source with SRC_IN
	 * so that only pixels inside the shape survive. The radius is half the width, which gives a
	 * circle for square input and pill-shaped ends otherwise. A null or recycled input gives null.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap)
	{
		Bitmap roundedBitmap = null;
		if (bitmap != null && !bitmap.isRecycled())
		{
			roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundedBitmap);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			// The division is integer division before widening, so an odd width loses its half
			// pixel.
			float roundPx = bitmap.getWidth() / 2;
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);

			// SRC_IN keeps source pixels where the destination has alpha, so only this color's
			// opaque alpha matters.
			int color = 0xff424242;
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		}
		return roundedBitmap;
	}

	public static Bitmap getVideoThumbnail(Context context, String path)
	{
		Bitmap bitmap = null;

		try
		{
			ContentResolver crThumb = context.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;

			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			String[] projection = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA };

			// extract the file name of the video and look it up by display name
			String[] videoFiles = path.split("/");
			String videoFileName = videoFiles[videoFiles.length - 1];
			String selection = MediaStore.Video.VideoColumns.DISPLAY_NAME + "=?";

			Cursor c = context.getContentResolver().query(uri, projection, selection, new String[] { videoFileName }, null);

			try
			{
				c.moveToFirst();
				Long videoID = c.getLong(c.getColumnIndex(MediaStore.Video.VideoColumns._ID));

				bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, videoID, MediaStore.Video.Thumbnails.MINI_KIND, options);
			}
			finally
			{
				c.close();
			}
		}
		catch (Exception e)
		{
			// nop
		}

		return bitmap;
	}
	
	/**
	 * Returns the path from ImageRotator.saveRotatedCopy and shows a square crop of that file at a
	 * 700-pixel boundary. Catching Throwable also absorbs out-of-memory errors. If decoding fails
	 * after the path is known, the view gets null and the path is still returned.
	 */
	public static String loadImageInto(String imageUrl, ImageView imageView)
	{
		String result = null;
		try
		{
			result = (new ImageRotator()).saveRotatedCopy(imageUrl);
			Bitmap bitmap = ImageCacheUtil.decodeScaled(result, 700);
			bitmap = ImageCacheUtil.cropToSquare(bitmap, true);
			if (imageView != null)
				imageView.setImageBitmap(bitmap);
		}
		catch (Throwable t)
		{
		}
		return result;
	}

}
